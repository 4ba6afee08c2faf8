/*
 * Fetches attachment data for the id passed in as input and hands the Retrofit response to
 * subscribers as an OnAttachmentUpdateEvent on the default EventBus. The request is queued
 * asynchronously, so doWork reports success before any reply arrives.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.OnAttachmentUpdateEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

public class AttachmentWork extends Worker {

    protected int id;

    public AttachmentWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Read in doWork rather than at construction; an absent "id" key gives 0, which is still
        // sent.
        id = getInputData().getInt("id",0);

        Call<BaseResponse> call = APIService.get().Attachment(HeaderBuilder.SecureHeader(getApplicationContext()), id);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@EverythingIsNonNull Call<BaseResponse> call, final Response<BaseResponse> response) {
                EventBus.getDefault().post(new OnAttachmentUpdateEvent(response));
            }
            // On a network or conversion failure no event is posted, so subscribers only hear of
            // calls that got an HTTP response.
            @Override
            public void onFailure(@EverythingIsNonNull Call<BaseResponse> call, Throwable t) {
                //nothing happen
            }
        });

        return Result.success();
    }
}
