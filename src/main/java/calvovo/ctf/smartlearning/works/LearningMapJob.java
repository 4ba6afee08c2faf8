/*
 * Requests a learning map through Retrofit's asynchronous queue and forwards the outcome to
 * EventBus subscribers, with a null response standing for a failed request. doWork reports success
 * as soon as the call is queued, before any reply.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.LearningMapEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches one learning map by the "id" input, using 0 if it is absent, as the "userID" input's
 * user when that is set, and posts a LearningMapEvent with that id.
 */
public class LearningMapJob extends Worker {
    /**
     * Kept in a field because the callbacks run after doWork returns and need the same id for the
     * event.
     */
    protected int id;

    public LearningMapJob(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        id = this.getInputData().getInt("id", 0);
        String userID = this.getInputData().getString("userID");
        // A null "userID" selects the overload that takes only the map id; any non-null value,
        // even an empty string, selects the overload that also takes a user.
        Call<BaseResponse> call = userID != null
                ? APIService.get().LearningMap(HeaderBuilder.SecureHeader(this.getApplicationContext()), userID, id)
                : APIService.get().LearningMap(HeaderBuilder.SecureHeader(this.getApplicationContext()), id);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                // Both callbacks tag the event with the id, so a result can be matched to its
                // request when several maps are loading at once.
                EventBus.getDefault().post(new LearningMapEvent(response, id));
            }
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new LearningMapEvent(null, id));
            }
        });
        return Result.success();
    }


}
