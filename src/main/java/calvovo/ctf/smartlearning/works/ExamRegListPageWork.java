/*
 * Fetches one page of exam registrations and posts it as an ExamRegListEvent on the default
 * EventBus. Only the "page" input is read.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.ExamRegListEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamRegListPageWork extends Worker {

    public ExamRegListPageWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        // A missing "page" input yields page 0. The constant 100 is always sent as the third
        // argument, so callers choose only the page.
        int page = getInputData().getInt("page", 0);
        Call<BaseResponse> call = APIService.get().ExamRegList(HeaderBuilder.SecureHeader(getApplicationContext()), page, 100);
        // The callback runs after doWork has returned success. True marks any HTTP response, error
        // codes included; false marks a failed call, with a null response.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NotNull Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new ExamRegListEvent(true, response));
            }

            @Override
            public void onFailure(@NotNull Call<BaseResponse> call, @NotNull Throwable t) {
                EventBus.getDefault().post(new ExamRegListEvent(false, null));
            }
        });
        return Result.success();
    }
}
