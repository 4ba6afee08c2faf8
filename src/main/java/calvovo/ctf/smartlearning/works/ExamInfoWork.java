/*
 * Fetches details of one exam and posts them as an ExamInfoEvent on the default EventBus. The id
 * comes from the "ID" input key and defaults to 0 when it is missing.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.ExamInfoEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamInfoWork extends Worker {

    public ExamInfoWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        int id = getInputData().getInt("ID", 0);

        Call<BaseResponse> call = APIService.get().ExamInfo(HeaderBuilder.SecureHeader(getApplicationContext()), id);
        // The callback fires after doWork has returned success, so the outcome is visible only
        // through the event.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NotNull Call<BaseResponse> call, Response<BaseResponse> response) {

                EventBus.getDefault().post(new ExamInfoEvent(true, response));
            }

            @Override
            public void onFailure(@NotNull Call<BaseResponse> call, @NotNull Throwable t) {
                // A failed call, such as a network error, posts false with a null response. HTTP
                // error codes go through onResponse with true.
                EventBus.getDefault().post(new ExamInfoEvent(false, null));
            }
        });
        return Result.success();
    }
}
