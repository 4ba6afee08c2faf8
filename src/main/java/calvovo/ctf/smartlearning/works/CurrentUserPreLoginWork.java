/*
 * Calls the CurrentUser endpoint with the secure header and posts a CurrentUserPreLoginEvent when
 * the call completes or fails. The request matches the other CurrentUser workers, and only the
 * posted event class differs. doWork returns success right after enqueueing, before the reply
 * exists.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.CurrentUserPreLoginEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CurrentUserPreLoginWork extends Worker {
    public CurrentUserPreLoginWork(Context ctx, WorkerParameters params) {
        super(ctx, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Call<BaseResponse> call = APIService.get().CurrentUser(HeaderBuilder.SecureHeader(getApplicationContext()));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call,
                                   Response<BaseResponse> response) {
                // onResponse covers every HTTP reply, so true does not by itself mean a successful
                // status; the response must be checked.
                EventBus.getDefault().post(new CurrentUserPreLoginEvent(true, response));
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, Throwable t) {
                // No reply was received, so the event carries false and a null response.
                EventBus.getDefault().post(new CurrentUserPreLoginEvent(false, null));
            }
        });
        return Result.success();
    }
}
