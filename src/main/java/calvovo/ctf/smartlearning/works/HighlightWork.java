/*
 * Fetches highlight data with the secure header and posts a HighlightEvent: true with the Retrofit
 * response when the server answered, false with null when the request failed. doWork returns
 * success right after queuing, since the outcome travels only through the event.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.HighlightEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HighlightWork extends Worker {

    public HighlightWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        Call<BaseResponse> call = APIService.get().Highlight(HeaderBuilder.SecureHeader(getApplicationContext()));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Retrofit calls onResponse for any HTTP reply, including error statuses, so true
                // does not mean the body is usable and subscribers still check the response.
                EventBus.getDefault().post(new HighlightEvent(true, response));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new HighlightEvent(false, null));
            }
        });
        return Result.success();
    }
}
