/*
 * Queues one authenticated server request for a list narrowed by the "filter" input, and hands its
 * outcome to subscribers on the default EventBus. doWork builds the call with HeaderBuilder's
 * secure header, enqueues it asynchronously and returns at once. WorkManager therefore records
 * success before the network finishes, and the posted event is the only place the result appears.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.OfflineCourseEnrollUserListEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the downline users for the "filter" input and reports the outcome as an
 * OfflineCourseEnrollUserListEvent.
 */
public class ManagerOfflineCourseEnrollListWork extends Worker {

    public ManagerOfflineCourseEnrollListWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams)

    {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {


            // A missing "filter" key gives null here, and that null is passed straight into the
            // API call.
            Call<BaseResponse> DownlineUsers = APIService.get().DownlineUsers(HeaderBuilder.SecureHeader(getApplicationContext()), getInputData().getString("filter"));

            DownlineUsers.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Retrofit runs onResponse for any HTTP reply, error status codes included, so
                    // true only means a reply arrived; listeners must check the Response
                    // themselves.
                    EventBus.getDefault().post(new OfflineCourseEnrollUserListEvent(true,response));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // Network or conversion failures land here, posting false with no response.
                    EventBus.getDefault().post(new OfflineCourseEnrollUserListEvent(false,null));

                }
            });

        return Result.success();
    }
}
