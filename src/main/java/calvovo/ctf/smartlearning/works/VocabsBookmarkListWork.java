/*
 * Fetches the user's bookmarked vocabulary list and posts the result as a VocabsBookmarkListEvent
 * on the default EventBus. The request takes only the secure header, is enqueued asynchronously,
 * and the worker reports success as soon as it is queued.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.VocabsBookmarkListEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VocabsBookmarkListWork extends Worker {
        public VocabsBookmarkListWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {

            Call<BaseResponse> call = APIService.get().VocabsBookmark(HeaderBuilder.SecureHeader(getApplicationContext()));
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Called for any HTTP status, so true only means a response was received.
                    // Subscribers must check its code and body.
                    EventBus.getDefault().post(new VocabsBookmarkListEvent(true,response));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    EventBus.getDefault().post(new VocabsBookmarkListEvent(false,null));
                }
            });

            // This returns before the callback runs, so WorkManager may treat the job as finished
            // while the request is still in flight.
            return Result.success();
        }
    }
