/*
 * Calls PendingUser with the secure header and posts a PendingUserEvent that also carries the
 * "exam_registration_status" input. That input is never sent to the server; each callback reads it
 * and passes it through, so a subscriber knows which status the request was made for. doWork
 * returns success once the call is queued.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.PendingUserEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PendingUserWork extends Worker {

    public PendingUserWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams)

    {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {


            Call<BaseResponse> PendingUser = APIService.get().PendingUser(HeaderBuilder.SecureHeader(getApplicationContext()));

            PendingUser.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Input data is read here, after doWork has returned; a missing key puts null
                    // into the event.
                    EventBus.getDefault().post(new PendingUserEvent(true, response, getInputData().getString("exam_registration_status")));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // The failure event passes the same status value through, with false and no
                    // response.
                    EventBus.getDefault().post(new PendingUserEvent(false, null, getInputData().getString("exam_registration_status")));

                }
            });

        return Result.success();
    }
}
