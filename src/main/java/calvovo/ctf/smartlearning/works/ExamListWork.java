/*
 * Requests the exam list and posts it as an ExamListEvent on the default EventBus. The optional
 * "has_admin_assignments_with_admin_id" input decides which ExamList overload is called; the
 * callbacks are the same either way.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.ExamListEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamListWork extends Worker {

    public ExamListWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        String has_admin_assignments_with_admin_id = getInputData().getString("has_admin_assignments_with_admin_id");

        Call<BaseResponse> call;
        // Null means the key was absent from the input data, so the overload without the extra
        // argument is used. An empty string still counts as present and is passed on.
        if (has_admin_assignments_with_admin_id != null)
            call = APIService.get().ExamList(HeaderBuilder.SecureHeader(getApplicationContext()), has_admin_assignments_with_admin_id);
        else call = APIService.get().ExamList(HeaderBuilder.SecureHeader(getApplicationContext()));

        // This returns immediately, so doWork reports success whatever the server later answers. A
        // failed call posts false with a null response.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NotNull Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new ExamListEvent(true, response));
            }

            @Override
            public void onFailure(@NotNull Call<BaseResponse> call, @NotNull Throwable t) {
                EventBus.getDefault().post(new ExamListEvent(false, null));
            }
        });
        return Result.success();
    }
}
