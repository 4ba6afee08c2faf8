/*
 * Confirms a trainee by id and reports the outcome as a ConfirmTraineeEvent. The request body is
 * the KeyTools encryption of an empty JSON object plus the device public key, and the id travels
 * as a separate call argument. The call is enqueued, so doWork returns success at once and the
 * event arrives later from the Retrofit callback.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.ConfirmTraineeEvent;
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

public class ConfirmTraineeWork extends Worker {
    /**
     * Kept as a field so the anonymous callback can read it after doWork has returned; both events
     * echo it so a subscriber can tell which trainee a reply belongs to.
     */
    String id;

    public ConfirmTraineeWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        id = getInputData().getString("id");
        JSONObject jsonObject = new JSONObject();
        // new JSONObject().toString() is "{}", so only an empty object is encrypted.
        Map<String, String> dataMap = KeyTools.getInstance(getApplicationContext()).encrypt(jsonObject.toString());
        dataMap.put("device_key", KeyTools.getInstance(getApplicationContext()).getPublicKey());

        Call<BaseResponse> call = APIService.get().ConfirmTrainee(HeaderBuilder.SecureHeader(getApplicationContext()),
                id, Convert.mapToBody(dataMap));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call,
                                   Response<BaseResponse> response) {
                EventBus.getDefault().post(new ConfirmTraineeEvent(response, id));
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, Throwable t) {
                // A null response marks a transport failure; the id is still passed so the failure
                // can be matched to its request.
                EventBus.getDefault().post(new ConfirmTraineeEvent(null, id));
            }
        });
        return Result.success();
    }
}
