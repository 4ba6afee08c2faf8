/*
 * Sends an update of the current user to the server. A JSON string from the input Data is
 * encrypted by KeyTools into a map of fields, the device public key is added, and the map is
 * turned into a request body for CurrentUser. The enqueued call's result is delivered
 * asynchronously as a UserPatchEvent on the default EventBus.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.UserPatchEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.KeyTools;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserPatchWork extends Worker {
        public UserPatchWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams); }

        @NonNull
        @Override
        public Result doWork() {

            KeyTools keyTools = KeyTools.getInstance(getApplicationContext());
            Map<String, String> dataMap = keyTools.encrypt(getInputData().getString("json"));

            // device_key is added after encryption, so it travels beside the encrypted fields
            // rather than inside them. This put needs encrypt to return a mutable map.
            dataMap.put("device_key", keyTools.getPublicKey());
            Call<BaseResponse> call = APIService.get().CurrentUser(HeaderBuilder.SecureHeader(getApplicationContext()), Convert.mapToBody(dataMap));
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // The true flag covers every HTTP status, error codes included, so subscribers
                    // must read the Response to tell acceptance from rejection.
                    EventBus.getDefault().post(new UserPatchEvent(true,response));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    EventBus.getDefault().post(new UserPatchEvent(false,null));
                }
            });

            // The worker returns right after enqueueing, so a failed request never triggers a
            // WorkManager retry. Failure shows only as a false event with a null response.
            return Result.success();
        }
    }
