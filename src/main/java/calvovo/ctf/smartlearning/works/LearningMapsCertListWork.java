/*
 * Fetches the list of learning-map certificates with the secure header and posts a
 * LearningMapsCertListEvent, true with the response when the server answered and false with null
 * when the request failed. The try guards only building and queuing the call; an exception there
 * is printed, no event is posted, and the worker reports success in every case.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.LearningMapsCertListEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LearningMapsCertListWork extends Worker {

    public LearningMapsCertListWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        try {
            Call<BaseResponse> call_all = APIService.get().LearningMapsCertListing(HeaderBuilder.SecureHeader(this.getApplicationContext()));
            call_all.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                    // true covers any HTTP reply, error statuses included, so subscribers still
                    // need to check the response.
                    EventBus.getDefault().post(new LearningMapsCertListEvent(true, response));
                }
                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    EventBus.getDefault().post(new LearningMapsCertListEvent(false, null));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Result.success();
    }
}
