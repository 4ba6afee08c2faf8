/*
 * Requests the mock exam list with the secure header and broadcasts the single outcome as two
 * event types, MockExamsListingEvent and MockExamsProgressListingEvent. Subscribers to either type
 * are updated from the same call. No input data is read, and doWork enqueues the call and returns
 * success without waiting.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.MockExamsListingEvent;
import calvovo.ctf.smartlearning.events.MockExamsProgressListingEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MockExamListingWork extends Worker {

    public MockExamListingWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams)

    {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {


            Call<BaseResponse> MockExamListing = APIService.get().MockExamListing(HeaderBuilder.SecureHeader(getApplicationContext()));

            MockExamListing.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Both events carry the same Response object; the listing event is posted
                    // first and the progress event second.
                    EventBus.getDefault().post(new MockExamsListingEvent(true, response));
                    EventBus.getDefault().post(new MockExamsProgressListingEvent(true, response));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // On failure both events are still posted, each with false and no response, so
                    // neither kind of subscriber is left without an outcome.
                    EventBus.getDefault().post(new MockExamsListingEvent(false, null));
                    EventBus.getDefault().post(new MockExamsProgressListingEvent(false, null));

                }
            });

        return Result.success();
    }
}
