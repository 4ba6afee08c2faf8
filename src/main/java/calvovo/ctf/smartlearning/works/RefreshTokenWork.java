/*
 * Asks the RefreshToken endpoint for a new token using only the secure headers, and posts the
 * result as a RefreshTokenEvent on the default EventBus. No input data is read. The call is
 * enqueued, so doWork returns success before the reply arrives.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.RefreshTokenEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefreshTokenWork extends Worker {

    public RefreshTokenWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Call<BaseResponse> req = APIService.get().RefreshToken(HeaderBuilder.SecureHeader(getApplicationContext()));
            req.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Any HTTP reply, error statuses included, is posted as true with the
                    // response.
                    EventBus.getDefault().post(new RefreshTokenEvent(true, response));

                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    EventBus.getDefault().post(new RefreshTokenEvent(false, null));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            // If setting up the call throws, a false event is still posted, so a waiting
            // subscriber gets an answer in that case too.
            EventBus.getDefault().post(new RefreshTokenEvent(false, null));
        }
        return Result.success();
    }
}
