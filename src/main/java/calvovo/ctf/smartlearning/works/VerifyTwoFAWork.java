/*
 * Performs the same two-factor verification as the other 2FA worker. It decrypts the stored
 * password, bundles it with external_id and the one-time password into JSON, encrypts that JSON
 * and adds the device public key. It then posts the enqueued call's outcome as a VerifyTwoFAEvent.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.VerifyTwoFAEvent;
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

public class VerifyTwoFAWork extends Worker {
    public VerifyTwoFAWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        try {

            KeyTools keyTools = KeyTools.getInstance(getApplicationContext());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("external_id", getInputData().getString("external_id"));
            // The password is decrypted so the complete credential JSON can be encrypted as a
            // single unit below.
            jsonObject.put("password", keyTools.decryptStr(getInputData().getString("password"), getApplicationContext()));
            jsonObject.put("one_time_password", getInputData().getString("one_time_password"));

            Map<String, String> dataMap = keyTools.encrypt(jsonObject.toString());
            dataMap.put("device_key", keyTools.getPublicKey());
            // This targets the Verify2FA endpoint, but results go out as VerifyTwoFAEvent. Only
            // subscribers of that event type see them.
            Call<BaseResponse> call = APIService.get().Verify2FA(HeaderBuilder.SecureHeader(getApplicationContext()),Convert.mapToBody(dataMap));
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                    // true covers any HTTP status, so acceptance of the code must be read from the
                    // response itself.
                    EventBus.getDefault().post(new VerifyTwoFAEvent(true,response));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    EventBus.getDefault().post(new VerifyTwoFAEvent(false,null));
                }
            });
        }catch (Exception e){
            // A setup exception is only logged. No event follows, so listeners get no failure
            // notice in that case.
            e.printStackTrace();
        }


        // Returned right after queueing, or after a setup error, so WorkManager never retries.
        return Result.success();
    }
}
