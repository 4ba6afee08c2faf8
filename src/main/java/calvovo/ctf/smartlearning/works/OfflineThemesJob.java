/*
 * Fetches offline theme information for the "id" input with the secure header, and posts a
 * ThemeInfoEvent holding the response and that id. It shares the event type and the
 * null-on-failure shape with MaterialLibraryJob, but unlike that job it sends the id to the
 * server. doWork returns success once the call is enqueued.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.ThemeInfoEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfflineThemesJob extends Worker {

    /**
     * Read in doWork and kept for the callbacks, which use it to tag the event; it is 0 if no "id"
     * was given.
     */
    protected int id;
    public OfflineThemesJob(@NonNull Context appContext, @NonNull WorkerParameters workerParams)

    {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
            id = getInputData().getInt("id", 0);

            Call<BaseResponse> OfflineThemeInfo = APIService.get().OfflineThemeInfo(HeaderBuilder.SecureHeader(getApplicationContext()),id);

            OfflineThemeInfo.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // Posted for any HTTP reply, so a non-null response can still carry an error
                    // status.
                    EventBus.getDefault().post(new ThemeInfoEvent(response, id));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // A null response marks failure; there is no separate flag.
                    EventBus.getDefault().post(new ThemeInfoEvent(null, id));

                }
            });

        return Result.success();
    }
}
