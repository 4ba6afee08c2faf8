/*
 * Activates two-factor authentication by sending an encrypted JSON body. doWork builds an object
 * with "external_id" and "password", the password first decrypted from its stored input form,
 * passes the JSON text to KeyTools.encrypt, adds the device public key under "device_key", and
 * enqueues the request; the outcome arrives as a TwoFAActivateEvent.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.TwoFAActivateEvent;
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

public class TwoFAActivateWork extends Worker {

    public TwoFAActivateWork(@NonNull Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        try {

            KeyTools tools = KeyTools.getInstance(getApplicationContext());

            JSONObject jsonObject = new JSONObject();
            // org.json drops a key whose value is null, so a missing input leaves that field out
            // of the JSON.
            jsonObject.put("external_id", getInputData().getString("external_id"));
            // The input holds the password in encrypted form; decryptStr turns it back into plain
            // text before the whole object is encrypted again for the body.
            jsonObject.put("password", tools.decryptStr(getInputData().getString("password"), getApplicationContext()));

            Map<String, String> dataMap = tools.encrypt(jsonObject.toString());
            dataMap.put("device_key", tools.getPublicKey());

            Call<BaseResponse> call = APIService.get().TwoFAActivate(
                    HeaderBuilder.SecureHeader(getApplicationContext()),
                    Convert.mapToBody(dataMap));

            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    EventBus.getDefault().post(new TwoFAActivateEvent(true, response));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    EventBus.getDefault().post(new TwoFAActivateEvent(false, null));
                }
            });

        } catch (Exception e) { e.printStackTrace(); }




        // If any step in the try throws, the stack trace is printed, no event is posted and the
        // work still reports success.
        return Result.success();
    }
}
