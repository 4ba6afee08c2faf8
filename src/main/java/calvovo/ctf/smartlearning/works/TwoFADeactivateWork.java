/*
 * Sends a request to turn off two-factor authentication, with only the secure header and no body
 * or input data, and posts a TwoFADeactivateEvent: true with the response when the server answers,
 * false with null on network failure. doWork returns success without waiting for either.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.TwoFADeactivateEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TwoFADeactivateWork extends Worker {

    public TwoFADeactivateWork(@NonNull Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        Call<BaseResponse> call = APIService.get().Deactivate2FA(
                HeaderBuilder.SecureHeader(getApplicationContext()));

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // An HTTP error status also arrives here and is posted as true.
                EventBus.getDefault().post(new TwoFADeactivateEvent(true, response));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new TwoFADeactivateEvent(false, null));
            }
        });



        return Result.success();
    }
}
