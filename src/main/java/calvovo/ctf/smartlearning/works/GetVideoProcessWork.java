/*
 * Asks the server for the status of one attachment, named by the "id" input, and reports the
 * outcome on the default EventBus as a GetVideoProcessEvent carrying that id. The request is
 * queued through Retrofit and runs asynchronously, so doWork returns success at once and the
 * result reaches subscribers only through the event.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.GetVideoProcessEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GetVideoProcessWork extends Worker {

    /**
     * Held in a field because the callbacks run after doWork has returned and must tag the event
     * with the same id.
     */
    protected int id;
    public GetVideoProcessWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        try {
            // A missing "id" input reads as 0, and that 0 is still sent to the server.
            id = this.getInputData().getInt("id", 0);
            Call<BaseResponse> call = APIService.get().AttachmentStatus(HeaderBuilder.SecureHeader(this.getApplicationContext()), id);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                    EventBus.getDefault().post(new GetVideoProcessEvent(id, response));
                }
                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // A null response means the request produced no reply, so subscribers must
                    // check for null before reading it.
                    EventBus.getDefault().post(new GetVideoProcessEvent(id, null));
                }
            });
        } catch (Exception e) {
            // Only errors raised while building or queuing the call land here; they are printed
            // and no event is posted.
            e.printStackTrace();
        }
        return Result.success();
    }
}
