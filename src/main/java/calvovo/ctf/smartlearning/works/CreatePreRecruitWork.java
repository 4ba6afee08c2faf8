/*
 * Submits a new pre-recruit record whose upline is the stored current user and posts the outcome
 * as a CreatePreRecruitEvent. doWork reads name and email from input data and the user from
 * SharedPreference. It builds a JSON object with the user's external id and both names, encrypts
 * its text with KeyTools and adds the device public key before sending. The call is enqueued and
 * doWork returns success before the reply arrives.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.CreatePreRecruitEvent;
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

public class CreatePreRecruitWork extends Worker {
    public CreatePreRecruitWork(Context ctx, WorkerParameters params) {
        super(ctx, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        KeyTools keyTools = KeyTools.getInstance(getApplicationContext());
        String name = getInputData().getString("name");
        String email = getInputData().getString("email");
        // The stored user supplies the upline fields, so a user must already be saved in
        // SharedPreference before this work runs.
        User user = SharedPreference.getUser(getApplicationContext());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("upline_code", user.externalId);
            jsonObject.put("upline_name_zh", user.nameZH);
            jsonObject.put("upline_name_en", user.name);
            // Name and email are trimmed, so leading or trailing spaces in the input are not sent.
            jsonObject.put("name", name.trim());
            jsonObject.put("email", email.trim());
        } catch (JSONException e) {
            DialogUtil.jsonError(getApplicationContext());
            e.printStackTrace();
        }
        Map<String, String> dataMap = keyTools.encrypt(jsonObject.toString());
        // The device public key is added in plain form beside the encrypted payload, as in the
        // other workers here that encrypt a body.
        dataMap.put("device_key", keyTools.getPublicKey());

        Call<BaseResponse> call = APIService.get().CreatePreRecruit(HeaderBuilder.SecureHeader(getApplicationContext()), Convert.mapToBody(dataMap));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call,
                                   Response<BaseResponse> response) {
                EventBus.getDefault().post(new CreatePreRecruitEvent(true, response));
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, Throwable t) {
                // Transport failures post false with a null response; any HTTP reply, even one
                // with an error status, goes through onResponse with true.
                EventBus.getDefault().post(new CreatePreRecruitEvent(false, null));
            }
        });
        return Result.success();
    }
}
