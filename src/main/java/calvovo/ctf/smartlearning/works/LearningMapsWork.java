/*
 * Loads the learning maps with the secure header and hands the result to EventBus subscribers as a
 * LearningMapsEvent, true with the Retrofit response or false with null when the request failed.
 * The call is queued asynchronously, and doWork returns success before it completes.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.LearningMapsEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LearningMapsWork extends Worker {

    public LearningMapsWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        // An exception thrown while building or queuing this call is not caught here, so it leaves
        // doWork instead of producing an event.
        Call<BaseResponse> call = APIService.get().LearningMaps(HeaderBuilder.SecureHeader(getApplicationContext()));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // true is posted for any HTTP reply, including error statuses.
                EventBus.getDefault().post(new LearningMapsEvent(true, response));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new LearningMapsEvent(false, null));
            }
        });
        return Result.success();
    }
}
