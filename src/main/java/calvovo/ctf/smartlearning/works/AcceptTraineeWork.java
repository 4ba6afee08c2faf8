/*
 * Accepts a trainee on the server by the string id in its input data and broadcasts
 * AcceptTraineeEvent with the server response and that id. The request carries no fields of its
 * own: its body is the KeyTools.encrypt result for "{}" with the device public key added. enqueue
 * runs the call asynchronously, so doWork returns success immediately and the event arrives later,
 * with a null response when the network call failed.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.AcceptTraineeEvent;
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

public class AcceptTraineeWork extends Worker {
    String id ;
    public AcceptTraineeWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        id = getInputData().getString("id");

        JSONObject jsonObject = new JSONObject();
        Map<String, String> dataMap = KeyTools.getInstance(getApplicationContext()).encrypt(jsonObject.toString());
        dataMap.put("device_key", KeyTools.getInstance(getApplicationContext()).getPublicKey());


        Call<BaseResponse> call =
                APIService.get().AcceptTrainee(HeaderBuilder.SecureHeader(getApplicationContext()), id,
                        Convert.mapToBody(dataMap));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new AcceptTraineeEvent(response, id));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new AcceptTraineeEvent(null, id));
            }
        });
        // Success here only means the request was queued, not that the trainee was accepted.
        return Result.success();
    }
}
