/*
 * Sends a lock request for the trainee named by the "id" input, with a body made by encrypting an
 * empty JSON object through KeyTools and adding the device public key. The result is posted as a
 * LockTraineeEvent carrying the response, null when the request failed, and the same id. doWork
 * returns success once the call is queued.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.LockTraineeEvent;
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

public class LockTraineeWork extends Worker {

    /**
     * Kept as a field so the callbacks, which run after doWork returns, can echo the id in the
     * event.
     */
    String id;

    public LockTraineeWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        // getString returns null when "id" is absent, and that null is passed on to the request.
        id = getInputData().getString("id");
        JSONObject jsonObject = new JSONObject();
        // Nothing is put into the JSON object, so encrypt receives "{}"; the trainee is identified
        // only by the id argument of LockTrainee.
        Map<String, String> dataMap = KeyTools.getInstance(getApplicationContext()).encrypt(jsonObject.toString());
        dataMap.put("device_key", KeyTools.getInstance(getApplicationContext()).getPublicKey());

        Call<BaseResponse> call = APIService.get().LockTrainee(HeaderBuilder.SecureHeader(getApplicationContext()), id, Convert.mapToBody(dataMap));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Both outcomes carry the id, so subscribers can tell which trainee a result
                // belongs to.
                EventBus.getDefault().post(new LockTraineeEvent(response, id));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new LockTraineeEvent(null, id));
            }
        });

        return Result.success();
    }
}
