/*
 * Requests exam statistics through the MockExamStats endpoint and posts the outcome as an
 * ExamStatsEvent on the default EventBus. No input data is read.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.ExamStatsEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamStatsWork extends Worker {

    public ExamStatsWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        Call<BaseResponse> checkIn = APIService.get().MockExamStats(HeaderBuilder.SecureHeader(getApplicationContext()));

        // enqueue runs the call asynchronously and returns, so doWork reports success before any
        // answer arrives. WorkManager will not retry a failed request.
        checkIn.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NotNull Call<BaseResponse> call, Response<BaseResponse> response) {
                // True covers every HTTP response, including error codes, so subscribers must
                // still check the response. A network failure posts false with a null response.
                EventBus.getDefault().post(new ExamStatsEvent(true, response));
            }

            @Override
            public void onFailure(@NotNull Call<BaseResponse> call, @NotNull Throwable t) {
                EventBus.getDefault().post(new ExamStatsEvent(false, null));
            }
        });

        return Result.success();
    }
}
