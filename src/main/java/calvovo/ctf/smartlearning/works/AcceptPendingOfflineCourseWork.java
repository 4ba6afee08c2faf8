/*
 * Sends the list of user ids to accept into a pending offline course, identified by "id", and
 * announces the outcome with AcceptPendingOfflineCourseEvent. Unlike the other accept jobs, the
 * payload handed to KeyTools.encrypt is a JSON array of those user ids instead of an empty object.
 * The device public key is added under device_key, the request runs asynchronously, and doWork
 * reports success as soon as it is queued.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.AcceptPendingOfflineCourseEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.KeyTools;

import java.util.Arrays;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AcceptPendingOfflineCourseWork extends Worker {
    String id;
    String[] userIDs;

    public AcceptPendingOfflineCourseWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        id = getInputData().getString("id");
        // The key is "UserIDs" with this capitalisation; a missing array gives null here, and
        // Arrays.asList then throws NullPointerException, failing the job before any request is
        // made.
        userIDs = getInputData().getStringArray("UserIDs");

        // For input {"7","9"} the array serialises to ["7","9"], which is the string passed to
        // encrypt; an empty input array gives [].
        JSONArray jsonArray = new JSONArray(Arrays.asList(userIDs));

        Map<String, String> dataMap = KeyTools.getInstance(getApplicationContext()).encrypt(jsonArray.toString());
        dataMap.put("device_key", KeyTools.getInstance(getApplicationContext()).getPublicKey());


        Call<BaseResponse> call =
                APIService.get().AcceptPendingOfflineCourse(HeaderBuilder.SecureHeader(getApplicationContext()), id,
                        Convert.mapToBody(dataMap));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new AcceptPendingOfflineCourseEvent(response, id));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new AcceptPendingOfflineCourseEvent(null, id));
            }
        });
        return Result.success();
    }
}
