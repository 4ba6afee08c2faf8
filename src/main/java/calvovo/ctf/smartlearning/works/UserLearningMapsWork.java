/*
 * Fetches the learning maps of the user named by the "userID" input and posts a LearningMapsEvent,
 * true with the response when the server replies and false with null when the request fails. The
 * call runs asynchronously and doWork returns success immediately.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.LearningMapsEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserLearningMapsWork extends Worker {

    String userID;

    public UserLearningMapsWork(@NonNull Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The key is the case-sensitive "userID"; if it is absent, null is passed to the request.
        userID = getInputData().getString("userID");

        Call<BaseResponse> call = APIService.get().LearningMaps(
                HeaderBuilder.SecureHeader(getApplicationContext()), userID);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // HTTP error codes still land here and post true.
                EventBus.getDefault().post(
                        new LearningMapsEvent(true, response)
                );
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(
                        new LearningMapsEvent(false, null)
                );
            }
        });


        // Does not reflect whether the maps were loaded.
        return Result.success();
    }
}
