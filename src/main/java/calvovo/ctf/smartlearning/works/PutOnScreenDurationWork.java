/*
 * Reports on-screen time for an item to the PutOnScreenDuration endpoint and announces the outcome
 * on the default EventBus as an OnScreenDurationEvent. The payload is built like the attachment
 * duration: a JSON object with a millisecond timestamp under key and the seconds from input key
 * sec. KeyTools encrypts it, and device_key is added. The call is enqueued, so doWork returns
 * success before the server answers.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.OnScreenDurationEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.KeyTools;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PutOnScreenDurationWork extends Worker {

    /**
     * Id from input key id, default 0, passed to PutOnScreenDuration.
     */
    protected int id;

    public PutOnScreenDurationWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            id = getInputData().getInt("id",0);
            JSONObject jb = new JSONObject();
            jb.put("key", String.valueOf(System.currentTimeMillis()));
            jb.put("duration",getInputData().getInt("sec",0));
            KeyTools kt = KeyTools.getInstance(getApplicationContext());
            Map<String,String> data = kt.encrypt(jb.toString());
            data.put("device_key",kt.getPublicKey());

            Call<BaseResponse> req = APIService.get().PutOnScreenDuration(HeaderBuilder.SecureHeader(getApplicationContext()),
                    id,
                    Convert.mapToBody(data));
            req.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                    // Any HTTP reply, error statuses included, is posted as true, so subscribers
                    // must read the response code themselves.
                    EventBus.getDefault().post(new OnScreenDurationEvent(true, response));

                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // Only a failed connection posts false, with no response.
                    EventBus.getDefault().post(new OnScreenDurationEvent(false, null));
                }
            });

        } catch (Exception ex) {
            // If building or encrypting the payload throws, no event is posted and the job still
            // reports success.
            ex.printStackTrace();
        }
        return Result.success();
    }
}
