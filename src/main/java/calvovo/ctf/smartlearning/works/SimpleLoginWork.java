/*
 * Sends a login request in the background and reports the outcome through EventBus rather than
 * through the work result. doWork turns every input key-value pair into the request body, adds the
 * login header, enqueues the call and returns at once; the Retrofit callback later posts a
 * LoginEvent.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.LoginEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SimpleLoginWork extends Worker {

    protected Map<String, String> dataMap;

    public SimpleLoginWork(@NonNull Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        // The whole input Data map becomes the body, so whatever keys the enqueuer supplied are
        // sent as they are.
        Call<BaseResponse> loginCall = APIService.get().SimpleLogin(
                HeaderBuilder.LoginHeader(getApplicationContext()),
                Convert.mapToBody(getInputData().getKeyValueMap())
        );

        loginCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Retrofit calls onResponse for any HTTP reply, error codes included, so true here
                // only means the server answered.
                EventBus.getDefault().post(
                        new LoginEvent(true, response)
                );
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(
                        new LoginEvent(false, null)
                );
            }
        });


        // Success is returned while the request is still in flight, so WorkManager does not retry
        // a failed login; a failure only shows up as LoginEvent(false, null).
        return Result.success();
    }
}
