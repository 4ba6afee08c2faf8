/*
 * Sends a CheckOutOfflineLesson request for the input id, with the user id in a JSON payload
 * passed to KeyTools.encrypt plus the device public key, then posts a CheckOutCourseEvent with the
 * response, or null on failure, and the id. It builds its body the same way as CheckInCourseWork
 * and differs in endpoint and event type. doWork returns success as soon as the call is queued.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.CheckOutCourseEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.KeyTools;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

public class CheckOutCourseWork extends Worker {
    int id;
    String userID;

    public CheckOutCourseWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // An absent "id" gives -1 and an absent "UserID" gives null; both are still used to build
        // the request.
        id = getInputData().getInt("id",-1);
        userID = getInputData().getString("UserID");

        JSONObject jsonObject = new JSONObject();

        try {
            // A null userID makes put drop the key, so the payload passed to encrypt becomes "{}".
            jsonObject.put("user_id",userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> dataMap = KeyTools.getInstance(getApplicationContext()).encrypt(jsonObject.toString());
        // The device key joins the map after encrypt returns, so it is sent alongside the
        // encrypted data rather than inside it.
        dataMap.put("device_key", KeyTools.getInstance(getApplicationContext()).getPublicKey());

        Call<BaseResponse> call = APIService.get().CheckOutOfflineLesson(HeaderBuilder.SecureHeader(getApplicationContext()), id, Convert.mapToBody(dataMap));

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@EverythingIsNonNull Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new CheckOutCourseEvent(response, id));
            }

            @Override
            public void onFailure(@EverythingIsNonNull Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new CheckOutCourseEvent(null, id));
            }
        });

        return Result.success();
    }
    
}
