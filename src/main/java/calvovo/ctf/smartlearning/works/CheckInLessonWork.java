/*
 * Calls the EnrollLesson endpoint for the input id with an encrypted body and posts an
 * EnrollLessonEvent holding the id and the response, or the id and null when the call fails. It
 * shares that endpoint with CheckInCourseWork but passes an empty string to encrypt instead of a
 * JSON object with user_id, and gives the id first to its event. doWork returns success once the
 * call is queued.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.EnrollLessonEvent;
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

public class CheckInLessonWork extends Worker {
    protected int id;

    public CheckInLessonWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        id = getInputData().getInt("id", 0);

        KeyTools keyTools = KeyTools.getInstance(getApplicationContext());
        Map<String, String> dataMap = keyTools.encrypt("");
        // The device key is added after encrypt returns, so it sits beside the encrypted entries
        // in the map and is not part of the encrypted input.
        dataMap.put("device_key" , keyTools.getPublicKey());

        Call<BaseResponse> enrollLesson = APIService.get().EnrollLesson(HeaderBuilder.SecureHeader(getApplicationContext()), id, Convert.mapToBody(dataMap));

        enrollLesson.enqueue(new Callback<BaseResponse>() {

            @Override
            public void onResponse(@EverythingIsNonNull Call<BaseResponse> call, final Response<BaseResponse> response) {
                EventBus.getDefault().post(new EnrollLessonEvent(id,response));
            }

            @Override
            public void onFailure(@EverythingIsNonNull Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new EnrollLessonEvent(id,null));
            }
        });

        return Result.success();
    }
}
