/*
 * Cancels an exam by id through an encrypted request and posts the outcome as an ExamCancelEvent.
 * doWork reads the upper-case "ID" key, which gives 0 when absent. It encrypts an empty JSON
 * object with KeyTools, adds the device public key and enqueues the call with the secure header.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.JsonObject;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.ExamCancelEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.KeyTools;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExamCancelWork extends Worker {

    public ExamCancelWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        int id = getInputData().getInt("ID", 0);

        // No properties are added, so the encrypted payload is the text {} and the exam id travels
        // only as the call argument.
        JsonObject params = new JsonObject();

        // One KeyTools instance serves both the encryption and the public key.
        final KeyTools keyTools = KeyTools.getInstance(getApplicationContext());
        final Map<String, String> postData = keyTools.encrypt(params.toString());
        postData.put("device_key", keyTools.getPublicKey());

        Call<BaseResponse> call = APIService.get().ExamCancel(HeaderBuilder.SecureHeader(getApplicationContext()), id, Convert.mapToBody(postData));
        // This call is asynchronous, so doWork returns success at once. The true flag means an
        // HTTP response arrived, error codes included; a failed call posts false with a null
        // response.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NotNull Call<BaseResponse> call, Response<BaseResponse> response) {

                EventBus.getDefault().post(new ExamCancelEvent(true, response));
            }

            @Override
            public void onFailure(@NotNull Call<BaseResponse> call, @NotNull Throwable t) {
                EventBus.getDefault().post(new ExamCancelEvent(false, null));
            }
        });
        return Result.success();
    }
}
