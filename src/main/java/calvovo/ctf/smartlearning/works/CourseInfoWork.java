/*
 * Fetches one course by id and posts the reply on the EventBus. The force input flag decides
 * whether that is a CourseForceOpenEvent or a CourseInfoEvent. The call is enqueued and doWork
 * returns success before the reply. Both callbacks choose the event class the same way, with a
 * null response on failure.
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

public class CourseInfoWork extends Worker {
    /**
     * Both fields are filled from input data at the start of doWork and read later by the
     * callbacks, so they live on the worker rather than as locals.
     */
    protected int id;
    protected boolean force = false;

    public CourseInfoWork(Context ctx, WorkerParameters params) {
        super(ctx, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing id key yields 0, which is still sent as the course id.
        id = getInputData().getInt("id", 0);
        force = getInputData().getBoolean("force", false);
        Call<BaseResponse> call = APIService.get().Course(HeaderBuilder.SecureHeader(getApplicationContext()), id);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call,
                                   final Response<BaseResponse> response) {
                // Example: input force=true and id=12 posts CourseForceOpenEvent(12, response);
                // without the force key it posts CourseInfoEvent(12, response).
                if(force) {
                    EventBus.getDefault().post(new CourseForceOpenEvent(id, response));
                } else {
                    EventBus.getDefault().post(new CourseInfoEvent(id, response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, Throwable t) {
                // Failure uses the same event choice, so the subscriber waiting on this request
                // still hears back, with a null response.
                if(force) {
                    EventBus.getDefault().post(new CourseForceOpenEvent(id, null));
                } else {
                    EventBus.getDefault().post(new CourseInfoEvent(id, null));
                }
            }
        });
        return Result.success();
    }
}
