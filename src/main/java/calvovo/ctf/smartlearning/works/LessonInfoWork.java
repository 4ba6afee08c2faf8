/*
 * Fetches one lesson by its "id" input and posts the result under one of two event types chosen by
 * the "force" input: LessonForceOpenEvent when true, LessonInfoEvent otherwise. Both carry the id
 * and the Retrofit response, which is null when the request failed. The request is queued
 * asynchronously and doWork returns success right away.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.LessonForceOpenEvent;
import calvovo.ctf.smartlearning.events.LessonInfoEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LessonInfoWork extends Worker {

    /**
     * id and force are fields because the callbacks read them after doWork has returned.
     */
    protected int id;
    protected boolean force = false;
    public LessonInfoWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @Override
    public Result doWork() {
        id = this.getInputData().getInt("id", 0);
        // force defaults to false, so callers that omit it get LessonInfoEvent.
        force = this.getInputData().getBoolean("force", false);

        Call<BaseResponse> call = APIService.get().Lesson(HeaderBuilder.SecureHeader(getApplicationContext()), id);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                // The same branch appears in both callbacks, so a subscriber to one event type
                // sees both successes and failures for its mode.
                if(force){
                    EventBus.getDefault().post(new LessonForceOpenEvent(id, response));
                } else {
                    EventBus.getDefault().post(new LessonInfoEvent(id, response));
                }
            }
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                if(force){
                    EventBus.getDefault().post(new LessonForceOpenEvent(id, null));
                } else {
                    EventBus.getDefault().post(new LessonInfoEvent(id, null));
                }
            }
        });

        return Result.success();
    }
}
