/*
 * Checks whether the server answers by calling the ping endpoint through APIService, and reports
 * the outcome on the default EventBus as a PingEvent. The request is enqueued, so doWork returns
 * success at once. The event is posted later from the Retrofit callback, or right away if setting
 * up the call throws.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.PingEvent;
import calvovo.ctf.smartlearning.networking.APIService;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PingWork extends Worker {

    public PingWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Request request = new Request.Builder().url(APIService.getHost() + "/api/ping").build();

            Call<BaseResponse> req = APIService.get().Ping();
            req.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Only a 503 reply marks the event false. Any other status, such as 200 or
                    // 404, posts true with the response attached.
                    if (response.code() == 503) {
                        EventBus.getDefault().post(new PingEvent(false, response));
                    } else {
                        EventBus.getDefault().post(new PingEvent(true, response));

                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // A failed connection posts true with a null response; only the 503 branch
                    // above sets the flag false.
                    EventBus.getDefault().post(new PingEvent(true, null));
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            EventBus.getDefault().post(new PingEvent(true, null));
        }
        // Every path ends here, and the reply has usually not arrived yet.
        return Result.success();
    }
}
