/*
 * Accepts an exam registration on the server for the id in the input data and posts
 * AcceptExamRegistrationEvent on the default EventBus when the call completes. The body is the map
 * KeyTools.encrypt returns for an empty JSON object, plus the device public key under device_key,
 * turned into a request body by Convert.mapToBody. Because enqueue is asynchronous, doWork returns
 * success before the server answers, so WorkManager never retries a failed request. Failure shows
 * up only as an event with a null response.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.AcceptExamRegistrationEvent;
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

public class AcceptExamRegistrationWork extends Worker {
    String id ;
    public AcceptExamRegistrationWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        // getString yields null when no "id" was supplied, and that null is passed straight to the
        // API call and the event.
        id = getInputData().getString("id");

        JSONObject jsonObject = new JSONObject();
        Map<String, String> dataMap = KeyTools.getInstance(getApplicationContext()).encrypt(jsonObject.toString());
        dataMap.put("device_key", KeyTools.getInstance(getApplicationContext()).getPublicKey());


        Call<BaseResponse> call =
                APIService.get().AcceptRegistration(HeaderBuilder.SecureHeader(getApplicationContext()), id,
                        Convert.mapToBody(dataMap));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new AcceptExamRegistrationEvent(response, id));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new AcceptExamRegistrationEvent(null, id));
            }
        });
        return Result.success();
    }
}
