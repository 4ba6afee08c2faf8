/*
 * Sends a cancel-rejection for an exam registration to the RejectCancelRegistration endpoint and
 * posts the reply as a CancelRejectedExamRegistrationEvent on the default EventBus. The
 * registration id comes from input key id as a string and goes both into the request and back into
 * the event. The body is an encrypted empty JSON object plus the device public key. The call is
 * enqueued, so success is returned at once.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.CancelRejectedExamRegistrationEvent;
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

public class RejectExamCancelWork  extends Worker {

    /**
     * Null when the input holds no id string, since getString is called without a default.
     */
    String id;

    public RejectExamCancelWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        id = getInputData().getString("id");

        JSONObject jb = new JSONObject();
        // The empty object serialises to {}, which KeyTools encrypts into the same kind of field
        // map the other workers send.
        Map<String,String> data = KeyTools.getInstance(getApplicationContext()).encrypt(jb.toString());
        data.put("device_key",  KeyTools.getInstance(getApplicationContext()).getPublicKey());

        Call<BaseResponse> req = APIService.get().RejectCancelRegistration(HeaderBuilder.SecureHeader(getApplicationContext()),
                id,
                Convert.mapToBody(data));
        req.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new CancelRejectedExamRegistrationEvent(response,id));

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A failed connection posts a null response together with the id, so the
                // subscriber still knows which registration it was.
                EventBus.getDefault().post(new CancelRejectedExamRegistrationEvent(null,id));
            }
        });
        return Result.success();
    }
}
