/*
 * Asks the server to approve a user for the course given by the "id" input and reports the outcome
 * as an ApprovedUserForCourseEvent on the default EventBus, true with the response or false with
 * null. doWork only queues the Retrofit call and returns success at once, so the real result
 * reaches subscribers later through the callback rather than through WorkManager.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.ApprovedUserForCourseEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

public class ApprovedUserForCourseWork extends Worker {

    /**
     * Read in a field initializer, which runs after the Worker constructor has stored the
     * parameters, so input data is already available; a missing "id" yields 0, which is still
     * sent.
     */
    int id = getInputData().getInt("id", 0);

    public ApprovedUserForCourseWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Call<BaseResponse> call = APIService.get().ApprovedUserForCourse(HeaderBuilder.SecureHeader(getApplicationContext()), id);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@EverythingIsNonNull Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new ApprovedUserForCourseEvent(true, response));
            }

            @Override
            public void onFailure(@EverythingIsNonNull Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new ApprovedUserForCourseEvent(false, null));
            }
        });

        return Result.success();
    }
}
