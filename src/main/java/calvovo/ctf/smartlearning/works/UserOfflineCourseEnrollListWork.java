/*
 * Background WorkManager job that fetches a user's offline course enrolment history for one id and
 * filter, then broadcasts the outcome on the default EventBus as an OfflineCourseEnrollListEvent.
 * doWork reads its two input strings, builds the call with the secure header and enqueues it. The
 * result therefore arrives later on a Retrofit callback rather than as the worker's return value.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.OfflineCourseEnrollListEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserOfflineCourseEnrollListWork extends Worker {

        /**
         * Both fields are refilled from the input Data on each run. A missing key leaves the field
         * null, and it is passed to the request unchanged.
         */
        String filter, id;

        public UserOfflineCourseEnrollListWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {

            filter = getInputData().getString("filter");
            id = getInputData().getString("id");
            Call<BaseResponse> call = APIService.get().UserOfflineCourseEnrolmentHistory(HeaderBuilder.SecureHeader(getApplicationContext()),id,filter);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Retrofit calls onResponse for any HTTP status, including error codes. So
                    // true only means a response arrived, and subscribers must check its code and
                    // body themselves.
                    EventBus.getDefault().post(new OfflineCourseEnrollListEvent(true,response));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    EventBus.getDefault().post(new OfflineCourseEnrollListEvent(false,null));
                }
            });

            // Success is returned as soon as the call is queued, before any reply. WorkManager
            // therefore never retries this job, and only the posted event carries the real
            // outcome.
            return Result.success();
        }
    }
