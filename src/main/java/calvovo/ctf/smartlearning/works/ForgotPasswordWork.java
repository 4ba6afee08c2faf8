/*
 * Submits a forgot-password request and posts the outcome as a ForgotPasswordEvent. It uses the
 * forget header rather than the secure one. The whole input data map is passed to
 * Convert.mapToBody as the body, so every key the caller set is sent.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.ForgotPasswordEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordWork extends Worker {

    public ForgotPasswordWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    String id;

    @NonNull
    @Override
    public Result doWork() {

        // No encryption or device key is added here, and the input map goes to Convert.mapToBody
        // unchanged.
        Call<BaseResponse> call = APIService.get().ForgotPassword(HeaderBuilder.ForgetHeader(getApplicationContext()), Convert.mapToBody(getInputData().getKeyValueMap()));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NotNull Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new ForgotPasswordEvent(response, id));
            }

            @Override
            public void onFailure(@NotNull Call<BaseResponse> call, @NotNull Throwable t) {
                // The failure event receives the Throwable itself rather than a null response, so
                // subscribers can read the error.
                EventBus.getDefault().post(new ForgotPasswordEvent(t, id));
            }
        });
        return Result.success();
    }
}
