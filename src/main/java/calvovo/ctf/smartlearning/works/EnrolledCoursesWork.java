/*
 * Requests the enrolled-course list with the secure header and posts the outcome as an
 * EnrolledCoursesEvent on the default EventBus. No input data is read.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.EnrolledCoursesEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnrolledCoursesWork extends Worker {

    public EnrolledCoursesWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        Call<BaseResponse> call = APIService.get().CourseEnrolled(HeaderBuilder.SecureHeader(getApplicationContext()));
        // enqueue is asynchronous, so doWork returns success before any answer arrives and
        // WorkManager has nothing to retry. The result reaches subscribers only through the event.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NotNull Call<BaseResponse> call, Response<BaseResponse> response) {

                // The flag is true for any HTTP response, error codes included. It is false, with
                // a null response, when the call fails outright.
                EventBus.getDefault().post(new EnrolledCoursesEvent(true, response));
            }

            @Override
            public void onFailure(@NotNull Call<BaseResponse> call, @NotNull Throwable t) {
                EventBus.getDefault().post(new EnrolledCoursesEvent(false, null));
            }
        });
        return Result.success();
    }
}
