/*
 * Requests, with the secure header, the pending users for the course id given in the "id" input,
 * and posts a PendingUserForCourseEvent. Unlike the sibling workers, it reads the id in the
 * constructor, so the value is fixed when WorkManager creates the worker. doWork then just builds
 * and enqueues the call and returns success immediately.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.PendingUserForCourseEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PendingUserForCourseWork extends Worker {

    /**
     * It is 0 when "id" is absent, and that 0 is sent to the server.
     */
    int id;


    public PendingUserForCourseWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams)

    {
        super(appContext, workerParams);
        // getInputData already works here because super has received the WorkerParameters that
        // carry the input.
        id = getInputData().getInt("id",0);

    }

    @NonNull
    @Override
    public Result doWork() {




            Call<BaseResponse> PendingUserForCourse = APIService.get().PendingUserForCourse(HeaderBuilder.SecureHeader(getApplicationContext()), id);

            PendingUserForCourse.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // True for any HTTP reply; subscribers check the status themselves.
                    EventBus.getDefault().post(new PendingUserForCourseEvent(true, response));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // A network or conversion failure posts false with a null response.
                    EventBus.getDefault().post(new PendingUserForCourseEvent(false, null));

                }
            });

        return Result.success();
    }
}
