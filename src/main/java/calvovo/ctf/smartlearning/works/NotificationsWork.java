/*
 * Fetches notifications with the secure header, reads no input, and posts the outcome as a
 * NotificationsEvent on the default EventBus. Because the call is enqueued rather than executed,
 * doWork returns success straight away, and the event is the only signal of how the request ended.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.NotificationsEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsWork extends Worker {

    public NotificationsWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams)

    {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {


        Call<BaseResponse> Notifications = APIService.get().Notifications(HeaderBuilder.SecureHeader(getApplicationContext()));

        Notifications.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // True whenever a reply arrived, even one with an HTTP error status; the Response
                // holds the detail.
                EventBus.getDefault().post(new NotificationsEvent(true,response));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Network or parsing failures post false with a null response.
                EventBus.getDefault().post(new NotificationsEvent(false,null));

            }
        });



        // Success here means only that the request was queued.
        return Result.success();
    }
}
