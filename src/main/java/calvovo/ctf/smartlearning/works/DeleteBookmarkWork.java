/*
 * Calls DeleteVocabsBookmark for an id and posts a DeleteBookmarkEvent carrying the response and
 * that id. Unlike the workers here that encrypt a body, it sends only the secure header and the
 * id. The call is enqueued and doWork returns success before the reply.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.DeleteBookmarkEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeleteBookmarkWork extends Worker {
    /**
     * Stored on the worker so both callbacks can echo it after doWork has returned.
     */
    int id;

    public DeleteBookmarkWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing id key gives 0, which is passed on unchanged.
        id = getInputData().getInt("id", 0);
        Call<BaseResponse> call = APIService.get().DeleteVocabsBookmark(HeaderBuilder.SecureHeader(getApplicationContext()),
                id);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call,
                                   Response<BaseResponse> response) {
                EventBus.getDefault().post(new DeleteBookmarkEvent(response, id));
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, Throwable t) {
                // A null response signals a transport failure; the id tells the subscriber which
                // bookmark the failed request was for.
                EventBus.getDefault().post(new DeleteBookmarkEvent(null, id));
            }
        });
        return Result.success();
    }
}
