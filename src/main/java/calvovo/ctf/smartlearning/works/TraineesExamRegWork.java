/*
 * Loads trainee exam registrations filtered by a flag, a status and optionally an initiator, and
 * posts the result as a TraineesExamRegEvent. As in TraineesExamRegConfirmWork, it chooses among
 * six endpoint overloads: "initiated_by" decides whether the initiator is sent, and the words in
 * "exam_registration_status" decide whether "pending_cancel", "expired" or nothing follows the
 * status. The request is enqueued and success returned at once.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.TraineesExamRegEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TraineesExamRegWork extends Worker {

    public TraineesExamRegWork(@NonNull Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        String initiated_by = null;

        // A read error is only logged and leaves initiated_by null, which selects the overloads
        // without it.
        try {
            initiated_by = getInputData().getString("initiated_by");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Call<BaseResponse> call = null;

        if(initiated_by == null) {
            // Matching is by substring and "confirmed" is tested first, so "confirmed" adds
            // "pending_cancel", "cancelled" adds "expired", and a status such as "pending" matches
            // neither and is sent alone. "has_exam_registrations" defaults to false when absent; a
            // missing status makes contains throw before any request.
            if(getInputData().getString("exam_registration_status").contains("confirmed"))
                call = APIService.get().TraineesExamRegistration(
                    HeaderBuilder.SecureHeader(getApplicationContext()),
                    getInputData().getBoolean("has_exam_registrations", false),
                    getInputData().getString("exam_registration_status"),
                    "pending_cancel");
            else if(getInputData().getString("exam_registration_status").contains("cancelled"))
                call = APIService.get().TraineesExamRegistration(
                        HeaderBuilder.SecureHeader(getApplicationContext()),
                        getInputData().getBoolean("has_exam_registrations", false),
                        getInputData().getString("exam_registration_status"),
                        "expired");
            else
                call = APIService.get().TraineesExamRegistration(
                        HeaderBuilder.SecureHeader(getApplicationContext()),
                        getInputData().getBoolean("has_exam_registrations", false),
                        getInputData().getString("exam_registration_status"));
        } else {
            // The same three cases, each with initiated_by appended.
            if(getInputData().getString("exam_registration_status").contains("confirmed"))
                call = APIService.get().TraineesExamRegistrationInitiatedBy(
                        HeaderBuilder.SecureHeader(getApplicationContext()),
                        getInputData().getBoolean("has_exam_registrations", false),
                        getInputData().getString("exam_registration_status"),
                        "pending_cancel",
                        initiated_by
                );
            else if(getInputData().getString("exam_registration_status").contains("cancelled"))
                call = APIService.get().TraineesExamRegistrationInitiatedBy(
                        HeaderBuilder.SecureHeader(getApplicationContext()),
                        getInputData().getBoolean("has_exam_registrations", false),
                        getInputData().getString("exam_registration_status"),
                        "expired",
                        initiated_by
                );
            else
                call = APIService.get().TraineesExamRegistrationInitiatedBy(
                        HeaderBuilder.SecureHeader(getApplicationContext()),
                        getInputData().getBoolean("has_exam_registrations", false),
                        getInputData().getString("exam_registration_status"),
                        initiated_by
                );
        }

        // call is assigned on every branch, so it is non-null here.
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // The status is read again from the input data inside the callback and sent with
                // the event, so the receiver learns which status the answer belongs to, on success
                // and on failure alike.
                EventBus.getDefault().post(
                        new TraineesExamRegEvent(true, response, getInputData().getString("exam_registration_status"))
                );
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(
                        new TraineesExamRegEvent(false, null, getInputData().getString("exam_registration_status"))
                );
            }
        });



        return Result.success();
    }
}
