/*
 * Requests pending exam registrations initiated by trainees, using fixed arguments and no input
 * data, and posts a TraineesExamRegCountEvent with the response or with null on failure. The call
 * runs asynchronously and doWork returns success immediately.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.TraineesExamRegCountEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TraineesExamRegCountWork extends Worker {

    public TraineesExamRegCountWork(@NonNull Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        // These fill the same endpoint TraineesExamRegWork uses: true for the registrations flag,
        // "pending" as the status and "trainee" as the initiator.
        Call<BaseResponse> call = APIService.get().TraineesExamRegistrationInitiatedBy(
                HeaderBuilder.SecureHeader(getApplicationContext()),
                true,
                "pending",
                "trainee"
        );

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // true means the server replied, whatever its HTTP code.
                EventBus.getDefault().post(
                        new TraineesExamRegCountEvent(true, response)
                );
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(
                        new TraineesExamRegCountEvent(false, null)
                );
            }
        });



        // Returned before the reply arrives.
        return Result.success();
    }
}
