/*
 * Sends an encrypted enrollment request for a set of users to one course id and reports the
 * outcome on the default EventBus. doWork reads "id" and "UserIDs" from the input data and wraps
 * each user as {"id": userID} in a JSON array. It then encrypts the array text with KeyTools, adds
 * the device public key and enqueues the Retrofit call.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.EnrollOfflineCourseEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.KeyTools;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnrollOfflineCourseWork extends Worker {

    public EnrollOfflineCourseWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * These are fields so the callbacks, which run after doWork has returned, can still post the
     * course id.
     */
    String id;
    String[] userIDs;

    @NonNull
    @Override
    public Result doWork() {

        id = getInputData().getString("id");
        userIDs = getInputData().getStringArray("UserIDs");

        JSONArray array = new JSONArray();
        // Each user has its own try, so a failed put skips only that user; ["3","5"] becomes
        // [{"id":"3"},{"id":"5"}].
        for (String userID : userIDs)
            try {
                JSONObject jsonObject = new JSONObject().put("id", userID);
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        final Map<String, String> postData = KeyTools.getInstance(getApplicationContext()).encrypt(array.toString());
        postData.put("device_key", KeyTools.getInstance(getApplicationContext()).getPublicKey());

        Call<BaseResponse> call = APIService.get().EnrollOfflineCourse(HeaderBuilder.SecureHeader(getApplicationContext()), id, Convert.mapToBody(postData));
        // enqueue returns at once, so doWork reports success before the server answers and
        // WorkManager has nothing to retry.
        call.enqueue(new Callback<BaseResponse>() {

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                // HTTP error codes also arrive here; a network failure posts a null response with
                // the same id instead.
                EventBus.getDefault().post(new EnrollOfflineCourseEvent(response, id));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new EnrollOfflineCourseEvent(null, id));
            }
        });
        return Result.success();
    }
}
