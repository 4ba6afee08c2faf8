/*
 * Requests the course total on-screen time for an id and posts it as a
 * CourseTotalOnScreenTimeEvent tagged with that id.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.CourseTotalOnScreenTimeEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetCourseTotalOnScreenTimeWork extends Worker {

    public GetCourseTotalOnScreenTimeWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * This is a field so the callbacks can read the id after doWork has returned; a missing "id"
     * input gives 0.
     */
    protected int id;

    @NonNull
    @Override
    public Result doWork() {

        id = getInputData().getInt("id", 0);

        Call<BaseResponse> call = APIService.get().GetCourseTotalOnScreenTime(HeaderBuilder.SecureHeader(getApplicationContext()), id);
        // The call is asynchronous, so doWork returns success at once and the event is the only
        // place the outcome appears.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NotNull Call<BaseResponse> call, final Response<BaseResponse> response) {

                EventBus.getDefault().post(new CourseTotalOnScreenTimeEvent(id, response));
            }

            @Override
            public void onFailure(@NotNull Call<BaseResponse> call, @NotNull Throwable t) {

                // A failed call posts the same id with a null response; HTTP error codes arrive
                // through onResponse instead.
                EventBus.getDefault().post(new CourseTotalOnScreenTimeEvent(id, null));
            }
        });
        return Result.success();
    }
}
