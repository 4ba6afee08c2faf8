/*
 * Registers trainees for an exam through an encrypted request and posts the outcome as an
 * ExamRegEvent. doWork reads the exam "ID", the "use_admin_assignment" flag and the "trainee_id"
 * string array, then builds one JSON object per trainee. It encrypts the array text with KeyTools,
 * adds the device public key and enqueues the call under the secure header.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.ExamRegEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.KeyTools;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamRegWork extends Worker {

    public ExamRegWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        int id = getInputData().getInt("ID", 0);
        boolean use_admin_assignment = getInputData().getBoolean("use_admin_assignment", false);
        String[] userIDs = getInputData().getStringArray("trainee_id");

        JSONArray array = new JSONArray();
        // A missing "trainee_id" array leaves the array empty, so the text [] is still encrypted
        // and sent.
        if (userIDs != null)
            try {
                for (String trainee_id : userIDs) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("trainee_id", trainee_id);
                    // The key is added only when the flag is set, never as false. With the flag
                    // on, ["7","9"] becomes
                    // [{"trainee_id":"7","use_admin_assignment":true},{"trainee_id":"9","use_admin_assignment":true}].
                    if (use_admin_assignment) {
                        jsonObject.put("use_admin_assignment", true);
                    }
                    array.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        final Map<String, String> postData = KeyTools.getInstance(getApplicationContext()).encrypt(array.toString());
        postData.put("device_key", KeyTools.getInstance(getApplicationContext()).getPublicKey());

        Call<BaseResponse> call = APIService.get().ExamReg(HeaderBuilder.SecureHeader(getApplicationContext()), id, Convert.mapToBody(postData));
        // doWork returns success before the server answers; the event carries the real outcome.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NotNull Call<BaseResponse> call, Response<BaseResponse> response) {

                EventBus.getDefault().post(new ExamRegEvent(true, response));
            }

            @Override
            public void onFailure(@NotNull Call<BaseResponse> call, @NotNull Throwable t) {
                EventBus.getDefault().post(new ExamRegEvent(false, null));
            }
        });
        return Result.success();
    }
}
