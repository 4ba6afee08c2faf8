/*
 * Sends an EnrollLesson request for the id given as input, with the user id inside a JSON payload
 * passed to KeyTools.encrypt plus the device public key, and posts a CheckInCourseEvent with the
 * response, or null on failure, alongside the id. The JSON is built first, then encrypted, then
 * the map is converted to the request body; doWork returns success once the call is queued.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.CheckInCourseEvent;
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

public class CheckInCourseWork extends Worker {
    int id;
    String userID;

    public CheckInCourseWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing "id" defaults to -1 here, not 0 as in some sibling workers, and is still sent.
        // The user id is read from the key "UserID", with that exact case.
        id = getInputData().getInt("id",-1);
        userID = getInputData().getString("UserID");

        JSONObject jsonObject = new JSONObject();

        try {
            // org.json's put with a null value removes the key, so if "UserID" was absent the
            // payload passed to encrypt is simply "{}".
            jsonObject.put("user_id",userID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> dataMap = KeyTools.getInstance(getApplicationContext()).encrypt(jsonObject.toString());
        dataMap.put("device_key", KeyTools.getInstance(getApplicationContext()).getPublicKey());

        Call<BaseResponse> call = APIService.get().EnrollLesson(HeaderBuilder.SecureHeader(getApplicationContext()), id, Convert.mapToBody(dataMap));

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@EverythingIsNonNull Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new CheckInCourseEvent(response, id));
            }

            @Override
            public void onFailure(@EverythingIsNonNull Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new CheckInCourseEvent(null, id));
            }
        });

        return Result.success();
    }

}
