/*
 * Rejects a set of pending users from an offline course through the RejectPendingOfflineCourse
 * endpoint and posts the reply as a RejectPendingOfflineCourseEvent on the default EventBus. The
 * course id and the user ids come from the input. The user ids are sent as an encrypted JSON array
 * with device_key, and the course id returns in the event. The call is enqueued, so success is
 * returned before any reply.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.RejectPendingOfflineCourseEvent;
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

public class RejectPendingOfflineCourseWork extends Worker {

    String id;
    String[] userIDs;

    public RejectPendingOfflineCourseWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        id = getInputData().getString("id");
        // The key is UserIDs in exactly that case. The caller must supply it, because
        // Arrays.asList on a null array throws.
        userIDs = getInputData().getStringArray("UserIDs");

        // Example: {"12", "40"} becomes the text ["12","40"] before encryption.
        JSONArray jb = new JSONArray(Arrays.asList(userIDs));
        Map<String, String> data = KeyTools.getInstance(getApplicationContext()).encrypt(jb.toString());
        data.put("device_key", KeyTools.getInstance(getApplicationContext()).getPublicKey());

        Call<BaseResponse> req = APIService.get().RejectPendingOfflineCourse(HeaderBuilder.SecureHeader(getApplicationContext()),
                id,
                Convert.mapToBody(data));
        req.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new RejectPendingOfflineCourseEvent(response, id));

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A failed connection posts a null response with the course id.
                EventBus.getDefault().post(new RejectPendingOfflineCourseEvent(null, id));
            }
        });
        return Result.success();
    }
}
