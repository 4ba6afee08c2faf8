/*
 * Fetches a trainee list and posts it as a TraineesEvent: the accepted list when "accepted" is
 * true, otherwise the general list. The request is enqueued and success is returned straight away.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.TraineesEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TraineesWork extends Worker {

    public TraineesWork(@NonNull Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        Call<BaseResponse> call = null;

        // Both flags default to false when absent, so empty input loads the general list.
        if(getInputData().getBoolean("accepted", false)) {
            if(getInputData().getBoolean("only_current", false)) {
                // With "only_current" set, the accepted list is requested with the extra argument
                // "1"; without it the one-argument overload is used. "only_current" has no effect
                // unless "accepted" is also true.
                call = APIService.get().AcceptedTrainees(
                        HeaderBuilder.SecureHeader(getApplicationContext()), "1"
                );
            } else
                call = APIService.get().AcceptedTrainees(
                        HeaderBuilder.SecureHeader(getApplicationContext())
                );
        } else
            call = APIService.get().Trainees(
                    HeaderBuilder.SecureHeader(getApplicationContext())
            );

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Posted for any HTTP reply; a network failure posts false with a null response.
                EventBus.getDefault().post(
                        new TraineesEvent(true, response)
                );
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(
                        new TraineesEvent(false, null)
                );
            }
        });



        return Result.success();
    }
}
