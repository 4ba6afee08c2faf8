/*
 * Sends an encrypted extend request for one trainee id and posts the outcome as an
 * ExtendTraineeEvent carrying that id. doWork reads the string "id", encrypts an empty JSON object
 * with KeyTools, adds the device public key and enqueues the call under the secure header.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.ExtendTraineeEvent;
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

public class ExtendTraineeWork extends Worker {

    public ExtendTraineeWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * This is a field so the callbacks, which run after doWork returns, can attach the id to the
     * event.
     */
    String id;

    @NonNull
    @Override
    public Result doWork() {

        id = getInputData().getString("id");

        // The object is left empty, so the encrypted payload is {} and the trainee id travels only
        // as the call argument. A missing "id" input gives null.
        JSONObject jsonObject = new JSONObject();

        final Map<String, String> postData = KeyTools.getInstance(getApplicationContext()).encrypt(jsonObject.toString());
        postData.put("device_key", KeyTools.getInstance(getApplicationContext()).getPublicKey());

        Call<BaseResponse> call = APIService.get().ExtendTrainee(HeaderBuilder.SecureHeader(getApplicationContext()), id, Convert.mapToBody(postData));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new ExtendTraineeEvent(response, id));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Failure posts a null response, which is how subscribers tell it apart from an
                // HTTP answer.
                EventBus.getDefault().post(new ExtendTraineeEvent(null, id));
            }
        });
        return Result.success();
    }
}
