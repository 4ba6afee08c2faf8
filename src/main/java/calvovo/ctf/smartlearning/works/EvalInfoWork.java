/*
 * Loads evaluation data for an id and posts it on the default EventBus as one of two event types.
 * doWork reads "id" (0 when absent) and the "force" flag, then enqueues the Retrofit call. Both
 * callbacks choose the event class from force: a forced request is answered with
 * EvalForceOpenEvent, a plain one with EvalInfoEvent.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.EvalForceOpenEvent;
import calvovo.ctf.smartlearning.events.EvalInfoEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EvalInfoWork extends Worker {

    public EvalInfoWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * These are fields because the callbacks read them after doWork has already returned.
     */
    protected int id;
    protected boolean force = false;

    @NonNull
    @Override
    public Result doWork() {

        id = getInputData().getInt("id", 0);
        force = getInputData().getBoolean("force", false);

        // enqueue returns immediately, so doWork reports success whatever the server later
        // answers.
        Call<BaseResponse> call = APIService.get().Eval(HeaderBuilder.SecureHeader(getApplicationContext()), id);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {

                if (force)
                    EventBus.getDefault().post(new EvalForceOpenEvent(id, response));
                else
                    EventBus.getDefault().post(new EvalInfoEvent(id, response));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

                // Failure keeps the same routing but passes a null response, so subscribers of
                // either event must handle null.
                if (force)
                    EventBus.getDefault().post(new EvalForceOpenEvent(id, null));
                else
                    EventBus.getDefault().post(new EvalInfoEvent(id, null));
            }
        });
        return Result.success();
    }
}
