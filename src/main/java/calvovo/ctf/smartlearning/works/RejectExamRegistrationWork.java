/*
 * Rejects an exam registration through the CancelRegistration endpoint and posts the reply as a
 * RejectExamRegistrationEvent on the default EventBus. It builds the same body as the
 * cancel-rejection worker, an encrypted empty JSON object plus device_key, but calls a different
 * endpoint and posts a different event. The string id from input key id is sent in the request and
 * returned in the event. The call is enqueued, and success is returned at once.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.RejectExamRegistrationEvent;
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

public class RejectExamRegistrationWork extends Worker {

    /**
     * Null if no id string was given.
     */
    String id;

    public RejectExamRegistrationWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        id = getInputData().getString("id");
        JSONObject jb = new JSONObject();
        Map<String, String> data = KeyTools.getInstance(getApplicationContext()).encrypt(jb.toString());
        data.put("device_key", KeyTools.getInstance(getApplicationContext()).getPublicKey());

        Call<BaseResponse> req = APIService.get().CancelRegistration(HeaderBuilder.SecureHeader(getApplicationContext()),
                id,
                Convert.mapToBody(data));
        req.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new RejectExamRegistrationEvent(response, id));

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A failed connection posts a null response with the id.
                EventBus.getDefault().post(new RejectExamRegistrationEvent(null, id));
            }
        });
        return Result.success();
    }
}
