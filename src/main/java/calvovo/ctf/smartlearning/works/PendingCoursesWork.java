/*
 * Calls PendingCourse with the secure header, reads no input, and posts a PendingCoursesEvent with
 * a success flag and the raw response. The call is enqueued, so WorkManager records success before
 * the reply comes back, and only the event tells listeners how the request went.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.PendingCoursesEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PendingCoursesWork extends Worker {

    public PendingCoursesWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams)

    {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {


            Call<BaseResponse> PendingCourse = APIService.get().PendingCourse(HeaderBuilder.SecureHeader(getApplicationContext()));

            PendingCourse.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Any reply, error codes included, is reported as true.
                    EventBus.getDefault().post(new PendingCoursesEvent(true, response));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // Reached only when no usable reply arrived, so the response is null.
                    EventBus.getDefault().post(new PendingCoursesEvent(false, null));

                }
            });

        return Result.success();
    }
}
