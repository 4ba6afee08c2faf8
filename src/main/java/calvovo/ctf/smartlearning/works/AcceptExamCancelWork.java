/*
 * Background job that asks the server to cancel an accepted exam registration identified by the
 * "id" input, then reports the outcome on the default EventBus. doWork builds the body from the
 * map KeyTools.encrypt returns for an empty JSON object plus the device public key, sends it
 * asynchronously with secure headers, and returns at once. Its success result therefore means only
 * that the call was queued. Listeners learn the real outcome from
 * CancelAcceptedExamRegistrationEvent, whose response is null when the call failed.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.CancelAcceptedExamRegistrationEvent;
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

public class AcceptExamCancelWork extends Worker {
    /**
     * Kept as a field so the callbacks, which run after doWork has returned, tag the event with
     * the same id.
     */
    String id;
    public AcceptExamCancelWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        id = getInputData().getString("id");

        JSONObject jsonObject = new JSONObject();
        Map<String, String> dataMap = KeyTools.getInstance(getApplicationContext()).encrypt(jsonObject.toString());
        // device_key is put into the map after encrypt returns, so it is sent beside the encrypted
        // fields rather than inside them.
        dataMap.put("device_key", KeyTools.getInstance(getApplicationContext()).getPublicKey());


        Call<BaseResponse> call =
                APIService.get().AcceptCancelRegistration(HeaderBuilder.SecureHeader(getApplicationContext()), id,
                        Convert.mapToBody(dataMap));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new CancelAcceptedExamRegistrationEvent(response, id));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new CancelAcceptedExamRegistrationEvent(null, id));
            }
        });
        return Result.success();
    }
}
