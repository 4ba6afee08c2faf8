/*
 * Fetches the attempt records of one quiz from the QuizAttempts endpoint and posts them as a
 * QuizRecordEvent on the default EventBus. The quiz id comes from input key id and is sent back in
 * the event, so a subscriber can tell which quiz a reply belongs to. The call is enqueued and
 * doWork returns success without waiting.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.QuizRecordEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizRecordWork extends Worker {

    protected int id;

    public QuizRecordWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        id = getInputData().getInt("id",0);

        Call<BaseResponse> req = APIService.get().QuizAttempts(HeaderBuilder.SecureHeader(getApplicationContext()), id);
        req.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                EventBus.getDefault().post(new QuizRecordEvent(id, response));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A failed request posts a null response with the same id.
                EventBus.getDefault().post(new QuizRecordEvent(id, null));
            }
        });

        return Result.success();
    }
}
