/*
 * Fetches the current two-factor authentication info with only the secure header and posts a
 * TwoFAInfoEvent holding the response, or false with null if the request fails to reach the
 * server. The call is asynchronous, so doWork returns success before any reply.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.TwoFAInfoEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TwoFAInfoWork extends Worker {

    public TwoFAInfoWork(@NonNull Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {

        Call<BaseResponse> call = APIService.get().TwoFAInfo(
                HeaderBuilder.SecureHeader(getApplicationContext()));

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // true is posted for every HTTP reply, including error codes.
                EventBus.getDefault().post(new TwoFAInfoEvent(true, response));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new TwoFAInfoEvent(false, null));
            }
        });



        // The work outcome says nothing about the request; only the event does.
        return Result.success();
    }
}
