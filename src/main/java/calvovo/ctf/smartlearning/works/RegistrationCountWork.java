/*
 * Fetches the number of pending user registrations from the PendingUserNumber endpoint and posts
 * it as a RegistrationCountEvent on the default EventBus. The request carries only the secure
 * headers, and no input data is read. The call is enqueued, so success is returned before the
 * server answers.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.RegistrationCountEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationCountWork  extends Worker {

    public RegistrationCountWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Call<BaseResponse> req = APIService.get().PendingUserNumber(HeaderBuilder.SecureHeader(getApplicationContext()));
        req.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // true means a reply arrived, whatever its status; the count must be read from the
                // response.
                EventBus.getDefault().post(new RegistrationCountEvent(true, response));

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A failed connection posts false and no response.
                EventBus.getDefault().post(new RegistrationCountEvent(false, null));
            }
        });

        return Result.success();
    }
}
