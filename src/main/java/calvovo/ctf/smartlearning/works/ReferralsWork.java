/*
 * Submits a referral request to the Referrals endpoint and posts the outcome as a ReferralsEvent
 * on the default EventBus. The call is enqueued and success is returned before any reply.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.ReferralsEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferralsWork extends Worker {

    public ReferralsWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // The worker's entire input map is handed to Convert.mapToBody as the body. Unlike the
        // encrypted workers, no KeyTools step runs.
        Call<BaseResponse> req = APIService.get().Referrals(HeaderBuilder.SecureHeader(getApplicationContext()),
                Convert.mapToBody(getInputData().getKeyValueMap()));
        req.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new ReferralsEvent(true, response));

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Any HTTP reply counts as true; only a failed connection posts false, with no
                // response.
                EventBus.getDefault().post(new ReferralsEvent(false, null));
            }
        });

        return Result.success();
    }

}
