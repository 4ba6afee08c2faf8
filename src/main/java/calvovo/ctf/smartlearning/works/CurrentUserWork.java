/*
 * Requests the current user's record and posts a CurrentUserEvent with the outcome. It shares the
 * CurrentUser call with three sibling workers and differs from them only in the event class. The
 * request is enqueued, so doWork's success result is returned before any reply.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.CurrentUserEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CurrentUserWork extends Worker {
    public CurrentUserWork(Context ctx, WorkerParameters params) {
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
                // Posted for any HTTP reply, error status codes included; the subscriber reads the
                // status from the response.
                EventBus.getDefault().post(new CurrentUserEvent(true, response));
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, Throwable t) {
                // Network or conversion failure: false plus a null response.
                EventBus.getDefault().post(new CurrentUserEvent(false, null));
            }
        });
        return Result.success();
    }
}
