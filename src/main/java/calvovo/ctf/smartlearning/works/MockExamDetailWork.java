/*
 * Loads the details of one mock exam, chosen by the integer "id" input, through an authenticated
 * API call, and reports them through a MockExamDetailEvent. The call is enqueued, so the worker
 * finishes with success while the request is still in flight. The event is the only place the
 * outcome appears.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.MockExamDetailEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MockExamDetailWork extends Worker {

    /**
     * Defaults to 0 from getInt when the caller supplied no "id".
     */
    int id;

    public MockExamDetailWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams)

    {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {


            id = getInputData().getInt("id",0);

            Call<BaseResponse> MockExamDetail = APIService.get().MockExamDetail(HeaderBuilder.SecureHeader(getApplicationContext()), id);

            MockExamDetail.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Listeners get the whole Response and must check its status and body, since
                    // onResponse also runs for server error codes.
                    EventBus.getDefault().post(new MockExamDetailEvent(true, response));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // Reached on network or conversion failure; no Response exists, so null is
                    // posted.
                    EventBus.getDefault().post(new MockExamDetailEvent(false, null));

                }
            });

        return Result.success();
    }
}
