/*
 * Loads banner data with the secure headers and publishes it as a BannersEvent: true with the
 * response when the server answered, false with a null response when the call failed. The call is
 * queued, so doWork returns success immediately and the event arrives later.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.BannersEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

public class BannersWork extends Worker {

    public BannersWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Call<BaseResponse> call = APIService.get().Banners(HeaderBuilder.SecureHeader(getApplicationContext()));

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@EverythingIsNonNull Call<BaseResponse> call, Response<BaseResponse> response) {
                // true here means only that an HTTP response came back; Retrofit also calls
                // onResponse for error statuses, so subscribers must check the response itself.
                EventBus.getDefault().post(new BannersEvent(true, response));
            }

            @Override
            public void onFailure(@EverythingIsNonNull Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new BannersEvent(false, null));

            }
        });

        return Result.success();
    }
}
