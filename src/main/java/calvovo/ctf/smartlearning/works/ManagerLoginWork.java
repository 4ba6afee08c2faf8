/*
 * Sends the manager login request, passing the whole input Data map to Convert.mapToBody under the
 * login header. It posts the same LoginEvent type as the regular login worker, true with the
 * response or false with null on failure, so subscribers cannot tell from the event alone which
 * login produced it. doWork returns success as soon as the call is queued.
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

public class ManagerLoginWork extends Worker {

    public ManagerLoginWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Call<BaseResponse> loginCall = APIService.get().ManagerLogin(HeaderBuilder.LoginHeader(getApplicationContext()), Convert.mapToBody(getInputData().getKeyValueMap()));
        loginCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // true also covers error HTTP statuses, since Retrofit calls onResponse for any
                // reply the server sends.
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
