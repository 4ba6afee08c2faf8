/*
 * Updates one trainee exam registration and reports the result as a TraineesExamRegConfirmEvent.
 * doWork picks one of six endpoint overloads from two inputs: whether "initiated_by" is present,
 * and which word the "status" string contains. A status containing "confirmed" adds a third value
 * "pending_cancel", one containing "cancelled" adds "expired", and any other status is sent alone.
 * The chosen call is enqueued and the method returns success without waiting.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.TraineesExamRegConfirmEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TraineesExamRegConfirmWork extends Worker {

    public TraineesExamRegConfirmWork(@NonNull Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        String initiated_by = null;

        // A read error is only logged; initiated_by then stays null and the request takes the path
        // without it.
        try {
            initiated_by = getInputData().getString("initiated_by");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<BaseResponse> call = null;

        if(initiated_by == null) {

            // The tests use contains, so statuses match by substring: "confirmed" and
            // "unconfirmed" both take this branch, and a status holding both words counts as
            // confirmed because this test comes first. "status" must be set, since contains on a
            // missing (null) value throws NullPointerException before any request is made.
            if(getInputData().getString("status").contains("confirmed"))
                call = APIService.get().TraineeExamRegistrations(
                        HeaderBuilder.SecureHeader(getApplicationContext()),
                        getInputData().getString("id"),
                        getInputData().getString("status"),
                        "pending_cancel");
            else if(getInputData().getString("status").contains("cancelled"))
                call = APIService.get().TraineeExamRegistrations(
                        HeaderBuilder.SecureHeader(getApplicationContext()),
                        getInputData().getString("id"),
                        getInputData().getString("status"),
                        "expired");
            else
                call = APIService.get().TraineeExamRegistrations(
                        HeaderBuilder.SecureHeader(getApplicationContext()),
                        getInputData().getString("id"),
                        getInputData().getString("status"));
        } else {
            // Same mapping as above, with initiated_by passed as the last argument.
            if(getInputData().getString("status").contains("confirmed"))
                call = APIService.get().TraineeExamRegistrationsInitiatedBy(
                        HeaderBuilder.SecureHeader(getApplicationContext()),
                        getInputData().getString("id"),
                        getInputData().getString("status"),
                        "pending_cancel",
                        initiated_by
                );
            else if(getInputData().getString("status").contains("cancelled"))
                call = APIService.get().TraineeExamRegistrationsInitiatedBy(
                        HeaderBuilder.SecureHeader(getApplicationContext()),
                        getInputData().getString("id"),
                        getInputData().getString("status"),
                        "expired",
                        initiated_by
                );
            else
                call = APIService.get().TraineeExamRegistrationsInitiatedBy(
                        HeaderBuilder.SecureHeader(getApplicationContext()),
                        getInputData().getString("id"),
                        getInputData().getString("status"),
                        initiated_by
                );
        }

        // call is non-null here, because each of the six branches assigns it.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(
                        new TraineesExamRegConfirmEvent(true, response)
                );
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(
                        new TraineesExamRegConfirmEvent(false, null)
                );
            }
        });



        // Success does not reflect the request; the event carries the outcome, with a null
        // response on failure.
        return Result.success();
    }
}
