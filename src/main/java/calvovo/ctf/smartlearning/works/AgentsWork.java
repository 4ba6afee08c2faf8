/*
 * Requests the filtered downline users for the int id in the input data and posts the outcome as a
 * TraineesEvent on the default EventBus. The job returns success once the request is queued, so
 * every subscriber to TraineesEvent receives these results asynchronously.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.TraineesEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AgentsWork extends Worker {
    int id;

    public AgentsWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        // Without an "id" in the input, the request goes out with 0.
        id = getInputData().getInt("id", 0);
        Call<BaseResponse> call =
                APIService.get().DownlineUsersFiltered(HeaderBuilder.SecureHeader(getApplicationContext()), id);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                // The flag is true whenever the server answered, whatever the status code; false
                // with a null response means the call itself failed.
                EventBus.getDefault().post(new TraineesEvent(true, response));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new TraineesEvent(false, null));
            }
        });
        return Result.success();
    }
}
