/*
 * Sends a DropEnrolledCourse request for a course id and posts the outcome as a
 * DropEnrolledCourseEvent carrying that id. The body is the KeyTools encryption of an empty string
 * plus the device public key, so the course is named only by the id argument. EnrollCourseWork
 * follows the same steps against the EnrollCourse endpoint. The call is enqueued and doWork
 * returns success before the reply.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.DropEnrolledCourseEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.KeyTools;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DropEnrolledCourseWork extends Worker {
    /**
     * Read from input data in doWork and used again by the callbacks after doWork returns.
     */
    protected int id;

    public DropEnrolledCourseWork(Context ctx, WorkerParameters params) {
        super(ctx, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // An absent id key yields 0, which is sent as is.
        id = getInputData().getInt("id", 0);
        KeyTools keyTools = KeyTools.getInstance(getApplicationContext());
        // No payload fields are needed, so an empty string is passed to encrypt; the returned map
        // still gets device_key added below.
        Map<String, String> dataMap = keyTools.encrypt("");
        dataMap.put("device_key", keyTools.getPublicKey());

        Call<BaseResponse> enrollCourse = APIService.get().DropEnrolledCourse(HeaderBuilder.SecureHeader(getApplicationContext()), id, Convert.mapToBody(dataMap));
        enrollCourse.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call,
                                   final Response<BaseResponse> response) {
                EventBus.getDefault().post(new DropEnrolledCourseEvent(id, response));
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, Throwable t) {
                // A null response marks a failed call; the id is kept so the subscriber can match
                // the failure to its course.
                EventBus.getDefault().post(new DropEnrolledCourseEvent(id, null));
            }
        });
        return Result.success();
    }
}
