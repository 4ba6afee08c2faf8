/*
 * Calls the OfflineCompleteCourse endpoint with the secure header and no input data, and posts the
 * outcome as an OfflineCourseEnrollListEvent. OfflineCourseEnrollListWork posts the same event
 * type, so the event class alone does not tell a subscriber which of the two workers produced it.
 * doWork enqueues the call and returns success immediately.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.OfflineCourseEnrollListEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfflineCompleteCourseListWork extends Worker {

    public OfflineCompleteCourseListWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams)

    {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {



            Call<BaseResponse> OfflineCompleteCourse = APIService.get().OfflineCompleteCourse(HeaderBuilder.SecureHeader(getApplicationContext()));

            OfflineCompleteCourse.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // True for any HTTP reply; status and body checks are left to the subscriber.
                    EventBus.getDefault().post(new OfflineCourseEnrollListEvent(true,response));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // A network or conversion failure posts false with no response.
                    EventBus.getDefault().post(new OfflineCourseEnrollListEvent(false,null));

                }
            });

        return Result.success();
    }
}
