/*
 * Requests the current user's record with the secure header and posts the outcome as a
 * CurrentUserForRegFinishEvent. It makes the same CurrentUser call as CurrentUserWork,
 * CurrentUserForRegWork and CurrentUserPreLoginWork and differs only in the event class it posts.
 * The call is enqueued, so doWork returns success before the reply.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.CurrentUserForRegFinishEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CurrentUserForRegFinishWork extends Worker {
    public CurrentUserForRegFinishWork(Context ctx, WorkerParameters params) {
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
                // True means an HTTP reply arrived, whatever its status code; the subscriber has
                // to inspect the response itself.
                EventBus.getDefault().post(new CurrentUserForRegFinishEvent(true, response));
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, Throwable t) {
                // Network or conversion failures post false with a null response.
                EventBus.getDefault().post(new CurrentUserForRegFinishEvent(false, null));
            }
        });
        return Result.success();
    }
}
