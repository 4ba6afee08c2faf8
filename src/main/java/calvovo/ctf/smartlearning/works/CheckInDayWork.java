/*
 * Calls CurrentUserCheckInDay with the secure headers and posts a CheckInDayEvent: true with the
 * response if the server answered, false with null if the call failed. It needs no input data, and
 * the request is queued, so doWork returns success before the result is known.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.CheckInDayEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

public class CheckInDayWork extends Worker {

    public CheckInDayWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        Call<BaseResponse> checkIn = APIService.get().CurrentUserCheckInDay(HeaderBuilder.SecureHeader(getApplicationContext()));

        checkIn.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@EverythingIsNonNull Call<BaseResponse> call, Response<BaseResponse> response) {
                // true only means a response arrived; subscribers still need to check its status
                // and body.
                EventBus.getDefault().post(new CheckInDayEvent(true, response));
            }

            @Override
            public void onFailure(@EverythingIsNonNull Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new CheckInDayEvent(false, null));
            }
        });

        return Result.success();
    }
}
