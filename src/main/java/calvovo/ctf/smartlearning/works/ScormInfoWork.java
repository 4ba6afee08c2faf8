/*
 * Loads player information for a SCORM item from the ScormPlayer endpoint and posts it as a
 * ScormInfoEvent on the default EventBus. The call is enqueued and success is returned before the
 * reply.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.ScormInfoEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScormInfoWork extends Worker {

    /**
     * Id sent to ScormPlayer; 0 if absent.
     */
    int id;
    /**
     * Never sent to the server; it only rides along in the event, which lets the subscriber tie
     * the reply to the item that asked for it.
     */
    int itemID;

    public ScormInfoWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        id = getInputData().getInt("id",0);
        itemID = getInputData().getInt("itemID",0);

        Call<BaseResponse> req = APIService.get().ScormPlayer(HeaderBuilder.SecureHeader(getApplicationContext()), id);
        req.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new ScormInfoEvent(true, response,itemID));

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A failed connection posts false with a null response and the same itemID.
                EventBus.getDefault().post(new ScormInfoEvent(false, null,itemID));
            }
        });

        return Result.success();
    }
}
