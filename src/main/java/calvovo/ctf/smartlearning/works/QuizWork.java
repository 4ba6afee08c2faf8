/*
 * Loads one quiz by id from the Quiz endpoint and posts the reply as an OnQuizEvent on the default
 * EventBus. The call is enqueued, so doWork returns success at once and the event follows from the
 * Retrofit callback.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.OnQuizEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizWork extends Worker {

    /**
     * Quiz id from input key id; 0 if absent. It is not put in the event, so subscribers see only
     * the response.
     */
    protected int id;

    public QuizWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        id = getInputData().getInt("id",0);
        Call<BaseResponse> req = APIService.get().Quiz(HeaderBuilder.SecureHeader(getApplicationContext()), id);
        req.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                EventBus.getDefault().post(new OnQuizEvent(response));
            }

            // A failed request is posted with no response.
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new OnQuizEvent(null));
            }
        });
        return Result.success();
    }
}
