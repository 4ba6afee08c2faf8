/*
 * Logs in by handing every key-value pair of the worker's input Data to Convert.mapToBody as the
 * request body, under the login header rather than the secure header the other workers here use.
 * The outcome is posted as a LoginEvent, true with the response when the server answered and false
 * with null when the request failed, and doWork returns success before the call completes.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.LoginEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginWork extends Worker {

    public LoginWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        // No field is picked out, so whatever keys the caller puts in the input Data all go to
        // Convert.mapToBody.
        Call<BaseResponse> loginCall = APIService.get().Login(HeaderBuilder.LoginHeader(getApplicationContext()), Convert.mapToBody(this.getInputData().getKeyValueMap()));
        loginCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                // true covers any HTTP reply, error statuses included, so a rejected login still
                // arrives here with its response.
                EventBus.getDefault().post(new LoginEvent(true, response));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new LoginEvent(false, null));
            }
        });
        return Result.success();
    }
}
