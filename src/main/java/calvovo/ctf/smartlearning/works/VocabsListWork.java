/*
 * Fetches the vocabulary list synchronously on the worker thread and posts the outcome as a
 * VocabsListEvent. WorkManager is asked to retry when the request itself fails.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.VocabsListEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class VocabsListWork extends Worker {
        public VocabsListWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {

            Call<BaseResponse> call = APIService.get().Vocabs(HeaderBuilder.SecureHeader(getApplicationContext()));
            // execute() blocks this worker thread, so a failed request can ask WorkManager to retry.
            Response<BaseResponse> response;
            try {
                // Only exceptions such as network or I/O errors reach the catch. An HTTP error
                // status still returns a Response and is posted below with true.
                response = call.execute();
            } catch (Exception e) {
                EventBus.getDefault().post(new VocabsListEvent(false,null));
                // Each failed attempt posts a false event before the retry. One enqueued job can
                // therefore deliver several failures followed by a success.
                return Result.retry();
            }

            EventBus.getDefault().post(new VocabsListEvent(true,response));
            // Success here means a response arrived, whatever its HTTP status.
            return Result.success();
        }
    }
