/*
 * Fetches course details for the input id through APIService.Course with the fixed argument
 * "admin", and picks the event from the boolean "force" input: CourseForceOpenEvent when true,
 * CourseInfoEvent otherwise. The success and failure paths make the same choice, passing the
 * response or null, so subscribers of one event type never get results from the other mode. The
 * call is queued and doWork returns success at once.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.CourseForceOpenEvent;
import calvovo.ctf.smartlearning.events.CourseInfoEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

public class CheckInOutCourseInfoWork extends Worker {
    protected int id;
    protected boolean force = false;

    public CheckInOutCourseInfoWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        id = getInputData().getInt("id", 0);
        // force is set before the call is queued and read again by the callbacks; a missing key
        // leaves it false.
        force = getInputData().getBoolean("force", false);

        Call<BaseResponse> call = APIService.get().Course(HeaderBuilder.SecureHeader(getApplicationContext()),id,"admin");
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@EverythingIsNonNull Call<BaseResponse> call, final Response<BaseResponse> response) {
                if ( force ) {
                    EventBus.getDefault().post(new CourseForceOpenEvent(id, response));
                } else {
                    EventBus.getDefault().post(new CourseInfoEvent(id, response));
                }
            }
            @Override
            public void onFailure(@EverythingIsNonNull Call<BaseResponse> call, Throwable t) {
                if ( force ) {
                    EventBus.getDefault().post(new CourseForceOpenEvent(id, null));
                } else {
                    EventBus.getDefault().post(new CourseInfoEvent(id, null));
                }
            }
        });

        return Result.success();
    }
}
