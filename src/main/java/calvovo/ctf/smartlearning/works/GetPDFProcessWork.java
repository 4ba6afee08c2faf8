/*
 * Queries the attachment status for an id through AttachmentStatus and posts it as a
 * GetPDFProcessEvent tagged with that id.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.GetPDFProcessEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetPDFProcessWork extends Worker {

    public GetPDFProcessWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    protected int id;

    @NonNull
    @Override
    public Result doWork() {

        // The try covers only building and enqueuing the call. An exception there is printed, no
        // event is posted and doWork still returns success. Errors inside the callbacks happen
        // later, outside this block.
        try {
            // A missing "id" input gives 0.
            id = getInputData().getInt("id", 0);

            Call<BaseResponse> call = APIService.get().AttachmentStatus(HeaderBuilder.SecureHeader(getApplicationContext()), id);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(@NotNull Call<BaseResponse> call, final Response<BaseResponse> response) {
                    // Any HTTP response arrives here with the id; a failed call posts the id with
                    // a null response.
                    EventBus.getDefault().post(new GetPDFProcessEvent(id, response));
                }

                @Override
                public void onFailure(@NotNull Call<BaseResponse> call, @NotNull Throwable t) {
                    EventBus.getDefault().post(new GetPDFProcessEvent(id, null));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result.success();
    }
}
