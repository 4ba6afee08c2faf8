/*
 * Requests the certificate list and posts a CertListEvent, true with the response when the server
 * replied or false with null when the call failed. Building and queueing the call sit in a try
 * block, so an exception thrown there is only printed and no event is posted; doWork returns
 * success in every case.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.CertListEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

public class CertListWork extends Worker {

    public CertListWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            Call<BaseResponse> call_all = APIService.get().CertListing(HeaderBuilder.SecureHeader(getApplicationContext()));

            call_all.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(@EverythingIsNonNull Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Any HTTP status reaches onResponse, so the true flag does not guarantee a
                    // successful body.
                    EventBus.getDefault().post(new CertListEvent(true, response));
                }

                @Override
                public void onFailure(@EverythingIsNonNull Call<BaseResponse> call, Throwable t) {
                    EventBus.getDefault().post(new CertListEvent(false, null));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return Result.success();
    }
}
