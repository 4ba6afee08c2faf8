/*
 * Calls CheckOutOfflineLesson for the input id with an empty string passed to encrypt plus the
 * device public key, and posts a CheckOutLessonEvent with the id and the response, or the id and
 * null on failure. It uses the same endpoint as CheckOutCourseWork but sends no user id and gives
 * the id first to its event. The call is queued, so doWork returns success immediately.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.CheckOutLessonEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.KeyTools;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

public class CheckOutLessonWork extends Worker {
    protected int id;

    public CheckOutLessonWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing "id" defaults to 0 here, whereas CheckOutCourseWork uses -1; either value is
        // sent as is.
        id = getInputData().getInt("id", 0);
        KeyTools keyTools = KeyTools.getInstance(getApplicationContext());
        Map<String, String> dataMap = keyTools.encrypt("");
        // Added after encrypt runs, so the public key travels beside the encrypted entries rather
        // than within them.
        dataMap.put("device_key" , keyTools.getPublicKey());

        Call<BaseResponse> enrollLesson = APIService.get().CheckOutOfflineLesson(HeaderBuilder.SecureHeader(getApplicationContext()), id, Convert.mapToBody(dataMap));

        enrollLesson.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@EverythingIsNonNull Call<BaseResponse> call, final Response<BaseResponse> response) {
                EventBus.getDefault().post(new CheckOutLessonEvent(id, response));
            }

            @Override
            public void onFailure(@EverythingIsNonNull Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new CheckOutLessonEvent(id, null));
            }
        });

        return Result.success();
    }
}
