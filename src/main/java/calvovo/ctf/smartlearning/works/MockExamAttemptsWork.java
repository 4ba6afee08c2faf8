/*
 * Fetches, with the secure header, the attempts for the mock exam whose id comes from the "id"
 * input, then posts a MockExamsAttemptsEvent carrying a success flag and the raw response. doWork
 * only enqueues the call and returns success at once. Listeners, not WorkManager, learn whether
 * the request worked.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.MockExamsAttemptsEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MockExamAttemptsWork extends Worker {

    /**
     * Written in doWork before the call is built; a missing "id" becomes 0 and is sent as is.
     */
    Integer id;

    public MockExamAttemptsWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams)

    {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {



        id = getInputData().getInt("id",0);
        Call<BaseResponse> MockExamAttempts = APIService.get().MockExamAttempts(HeaderBuilder.SecureHeader(getApplicationContext()),id);

        MockExamAttempts.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Any HTTP reply, error codes included, counts as true here.
                EventBus.getDefault().post(new MockExamsAttemptsEvent(true,response));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A network or conversion error posts false with a null response.
                EventBus.getDefault().post(new MockExamsAttemptsEvent(false,null));

            }
        });

        return Result.success();
    }
}
