/*
 * Calls CheckInCurrentUser with the secure headers and posts a CheckInEvent: true with the
 * response when the server replied, false with null when the call failed. It takes no input data,
 * and the request is queued, so doWork returns success before the result is known and callers must
 * listen for the event instead of the work result.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.CheckInEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

public class CheckInWork extends Worker {

    public CheckInWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        Call<BaseResponse> checkIn = APIService.get().CheckInCurrentUser(HeaderBuilder.SecureHeader(getApplicationContext()));

        checkIn.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@EverythingIsNonNull Call<BaseResponse> call, Response<BaseResponse> response) {
                // Reached for any HTTP status, including error codes.
                EventBus.getDefault().post(new CheckInEvent(true, response));
            }

            @Override
            public void onFailure(@EverythingIsNonNull Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new CheckInEvent(false, null));
            }
        });
        return Result.success();
    }
}
