/*
 * Sends a two-factor completion request and reports its outcome on the EventBus rather than
 * through the worker result. doWork builds a JSON object from the input data, decrypting the
 * password input with KeyTools first. It passes the JSON text to KeyTools.encrypt, adds the device
 * public key to the returned map and sends that map as the request body. Retrofit runs the call
 * asynchronously, so doWork returns before any reply arrives, and the callback later posts a
 * Complete2FAEvent.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.Complete2FAEvent;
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

public class Complete2FAWork extends Worker {
    public Complete2FAWork(Context ctx, WorkerParameters params) {
        super(ctx, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            KeyTools keyTools = KeyTools.getInstance(getApplicationContext());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("external_id", getInputData().getString("external_id"));
            // The password input arrives encrypted; decryptStr turns it back into plain text only
            // inside this JSON, which is then encrypted as a whole.
            jsonObject.put("password", keyTools.decryptStr(getInputData().getString("password"), getApplicationContext()));
            jsonObject.put("one_time_password", getInputData().getString("one_time_password"));
            Map<String, String> dataMap = keyTools.encrypt(jsonObject.toString());
            dataMap.put("device_key", keyTools.getPublicKey());

            Call<BaseResponse> call = APIService.get().Complete2FA(HeaderBuilder.SecureHeader(getApplicationContext()), Convert.mapToBody(dataMap));
            // enqueue returns at once; the callbacks run later, after doWork has already returned
            // success.
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(@NonNull Call<BaseResponse> call,
                                       final Response<BaseResponse> response) {
                    // Retrofit calls onResponse for any HTTP reply, error status codes included,
                    // so true means a reply arrived, not that the server accepted it.
                    EventBus.getDefault().post(new Complete2FAEvent(true, response));
                }

                @Override
                public void onFailure(@NonNull Call<BaseResponse> call, Throwable t) {
                    EventBus.getDefault().post(new Complete2FAEvent(false, null));
                }
            });
        } catch (Exception e) {
            // Any exception before enqueue, such as a JSON or key error, ends here, and no event
            // is posted for that attempt.
            e.printStackTrace();
        }
        return Result.success();
    }
}
