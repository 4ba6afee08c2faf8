/*
 * Fetches the admin assignment list with secure headers and the constant argument 1, then posts
 * AdminAssignListEvent with a flag and the response. No input data or request body is used, and
 * doWork returns success as soon as the call is queued.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.AdminAssignListEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminAssignListWork extends Worker {

    public AdminAssignListWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {

        Call<BaseResponse> call =
                APIService.get().AssignAdmins(HeaderBuilder.SecureHeader(getApplicationContext()), 1);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                // true only means a response arrived; an HTTP error response is also reported with
                // true, so listeners must inspect the response itself.
                EventBus.getDefault().post(new AdminAssignListEvent(true, response));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A network or conversion failure yields false with no response.
                EventBus.getDefault().post(new AdminAssignListEvent(false, null));
            }
        });
        return Result.success();
    }
}
