/*
 * Sends an unlock request for the trainee whose id arrives as the "id" input, and posts an
 * UnlockTraineeEvent carrying the response, or null on failure, together with that id. The request
 * is enqueued and doWork returns success without waiting.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.UnlockTraineeEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.KeyTools;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnlockTraineeJob extends Worker {

    /**
     * Set before the call is enqueued and read by both callbacks, so each event names the trainee
     * it concerns.
     */
    String id;

    public UnlockTraineeJob(@NonNull Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing "id" gives null, which is still passed to the request.
        id = getInputData().getString("id");

        JSONObject jsonObject = new JSONObject();

        Map<String, String> dataMap = KeyTools.getInstance(getApplicationContext()).encrypt(jsonObject.toString());
        dataMap.put("device_key", KeyTools.getInstance(getApplicationContext()).getPublicKey());

        Call<BaseResponse> call = APIService.get().UnlockTrainee(HeaderBuilder.SecureHeader(getApplicationContext()), id);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new UnlockTraineeEvent(response, id));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A null response marks a failed request; the id is kept so the receiver can still
                // tell which unlock failed.
                EventBus.getDefault().post(new UnlockTraineeEvent(null, id));
            }
        });

        return Result.success();
    }
}
