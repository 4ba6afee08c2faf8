/*
 * Calls CancelRegistration for the id given as input with a body built through KeyTools and
 * Convert, then posts a CancelExamAssignmentEvent carrying the response, or null on failure,
 * together with the id so subscribers can tell which item it concerns. doWork queues the call and
 * returns success without waiting.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.CancelExamAssignmentEvent;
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
import retrofit2.internal.EverythingIsNonNull;

public class CancelExamAssignmentWork extends Worker {
    String id;

    public CancelExamAssignmentWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Unlike most workers here the id is a String; Data.getString returns null when the key is
        // missing.
        id = getInputData().getString("id");

        // An empty JSONObject serializes to "{}", which is what gets handed to encrypt; no fields
        // are added.
        JSONObject jsonObject = new JSONObject();
        Map<String, String> dataMap = KeyTools.getInstance(getApplicationContext()).encrypt(jsonObject.toString());
        // The public key is put into the map after encrypt returns, so it travels next to the
        // encrypted entries rather than inside them.
        dataMap.put("device_key", KeyTools.getInstance(getApplicationContext()).getPublicKey());

        Call<BaseResponse> call = APIService.get().CancelRegistration(HeaderBuilder.SecureHeader(getApplicationContext()), id, Convert.mapToBody(dataMap));

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@EverythingIsNonNull Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new CancelExamAssignmentEvent(response, id));
            }

            @Override
            public void onFailure(@EverythingIsNonNull Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new CancelExamAssignmentEvent(null, id));
            }
        });

        return Result.success();
    }
}
