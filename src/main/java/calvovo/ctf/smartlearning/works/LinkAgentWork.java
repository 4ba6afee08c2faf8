/*
 * Links an agent account: the "id" and "email" inputs are trimmed into a JSON object, encrypted
 * with KeyTools, and sent with the device public key as the body of the link request. The outcome
 * is posted as a LinkAgentEvent, true with the response when the server replied or false with null
 * when the request failed. doWork returns success as soon as the call is queued.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.LinkAgentEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.SharedPreference;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LinkAgentWork extends Worker {

    public LinkAgentWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        // Fetched once and used for both the encryption and the device_key entry.
        KeyTools keyTools = KeyTools.getInstance(this.getApplicationContext());

        String id = getInputData().getString("id");
        String email = getInputData().getString("email");

        SharedPreference.getUser(this.getApplicationContext());

        JSONObject jsonObject = new JSONObject();
        try {
            // trim keeps leading or trailing whitespace in the inputs out of the payload.
            jsonObject.put("id", id.trim());
            jsonObject.put("email", email.trim());
        } catch (JSONException e) {
            DialogUtil.jsonError(this.getApplicationContext());
            e.printStackTrace();
        }
        // The map returned by encrypt gets one more entry, device_key, so the server receives the
        // entries encrypt produced plus the public key.
        Map<String, String> dataMap = keyTools.encrypt(jsonObject.toString());
        dataMap.put("device_key", keyTools.getPublicKey());

        // Convert.mapToBody turns the completed map into the request body.
        Call<BaseResponse> call = APIService.get().LinkAgentAccount(HeaderBuilder.SecureHeader(getApplicationContext()), Convert.mapToBody(dataMap));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new LinkAgentEvent(true, response));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new LinkAgentEvent(false, null));
            }
        });

        return Result.success();
    }
}
