/*
 * Reports reading progress of a PDF attachment: the time spent and the list of finished pages,
 * sent encrypted to the AttachmentStatus endpoint. The worker first copies its input into fields.
 * The Retrofit callbacks read those fields later to post a PutPDFProcessEvent on the default
 * EventBus. The call is enqueued, so success is returned before any reply.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.PutPDFProcessEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.KeyTools;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PutPDFProcessWork extends Worker {

    protected int id;
    protected int duration;
    /**
     * Read from input key completed. It is not part of the payload and only travels back in the
     * event.
     */
    protected boolean completed = false;

    public PutPDFProcessWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            id = getInputData().getInt("id",0);
            duration = getInputData().getInt("duration",0);
            completed = getInputData().getBoolean("completed",false);
            JSONObject jb = new JSONObject();
            jb.put("duration",duration);
            jb.put("key", String.valueOf(System.currentTimeMillis()));
            // The int array under pages becomes a JSON array; for example {3, 4, 5} gives [3,4,5]
            // in completed_pages.
            jb.put("completed_pages",new JSONArray(getInputData().getIntArray("pages")));
            KeyTools kt = KeyTools.getInstance(getApplicationContext());
            Map<String,String> data = kt.encrypt(jb.toString());
            data.put("device_key",kt.getPublicKey());

            Call<BaseResponse> req = APIService.get().AttachmentStatus(HeaderBuilder.SecureHeader(getApplicationContext()),
                    id,
                    Convert.mapToBody(data));
            req.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                    // The event carries the same id and completed values read above, with the raw
                    // response whatever its status.
                    EventBus.getDefault().post(new PutPDFProcessEvent(id, response,completed));

                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // A failed connection posts a null response, and the id still lets the
                    // subscriber match the event to this request.
                    EventBus.getDefault().post(new PutPDFProcessEvent(id, null,completed));
                }
            });

        } catch (Exception ex) {
            // Setup errors are only printed; no event is posted and the job still reports success.
            ex.printStackTrace();
        }
        return Result.success();
    }
}
