/*
 * Fetches theme information for one id and posts a ThemeInfoEvent with the response, or with null
 * when the request fails. The call is enqueued asynchronously, so doWork returns success before
 * the answer arrives.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.ThemeInfoEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThemesJob extends Worker {

    /**
     * Kept in a field so both callbacks can attach it to the event.
     */
    protected int id;

    public ThemesJob(@NonNull Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing "id" reads as 0, and that value is still sent in the request.
        id = getInputData().getInt("id", 0);

        Call<BaseResponse> call = APIService.get().ThemeInfo(HeaderBuilder.SecureHeader(getApplicationContext()), id);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new ThemeInfoEvent(response, id));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A null response marks a network failure; the id still goes with it.
                EventBus.getDefault().post(new ThemeInfoEvent(null, id));
            }
        });

        return Result.success();
    }
}
