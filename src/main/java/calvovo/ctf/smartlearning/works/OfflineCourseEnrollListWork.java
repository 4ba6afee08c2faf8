/*
 * Calls OfflineCourseEnrolmentHistory with the secure header and the "filter" input, then reports
 * through an OfflineCourseEnrollListEvent, the same event type that OfflineCompleteCourseListWork
 * posts. Only the enqueue happens inside doWork. The reply is handled later in Retrofit's
 * callback, after the worker has already returned success.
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

public class OfflineCourseEnrollListWork extends Worker {

    /**
     * Holds the "filter" input; it is null when that key is absent and is passed on unchanged.
     */
    String filter;

    public OfflineCourseEnrollListWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams)

    {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {



            filter = getInputData().getString("filter");

            Call<BaseResponse> OfflineCourseEnrolmentHistory = APIService.get().OfflineCourseEnrolmentHistory(HeaderBuilder.SecureHeader(getApplicationContext()),filter);

            OfflineCourseEnrolmentHistory.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // True means a reply arrived; checking the status code is left to the
                    // listener.
                    EventBus.getDefault().post(new OfflineCourseEnrollListEvent(true,response));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // Failure without any reply posts false and a null response.
                    EventBus.getDefault().post(new OfflineCourseEnrollListEvent(false,null));

                }
            });

        return Result.success();
    }
}
