/*
 * Requests the library information with the secure header and posts the result as a ThemeInfoEvent
 * tagged with the "id" input. The id is never sent to the server; it only travels in the event, so
 * a subscriber can tell which request the event belongs to. doWork returns success as soon as the
 * call is enqueued.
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

public class MaterialLibraryJob extends Worker {

    /**
     * Stored in a field so the anonymous callback can still read it after doWork has returned; it
     * is 0 when the input has no "id".
     */
    protected int id;

    public MaterialLibraryJob(@NonNull Context appContext, @NonNull WorkerParameters workerParams)

    {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

            id = getInputData().getInt("id", 0);

            Call<BaseResponse> LibraryInfo = APIService.get().LibraryInfo(HeaderBuilder.SecureHeader(getApplicationContext()));

            LibraryInfo.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    EventBus.getDefault().post(new ThemeInfoEvent(response, id));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // Failure is signalled by a null response rather than a flag, the same shape
                    // that OfflineThemesJob posts.
                    EventBus.getDefault().post(new ThemeInfoEvent(null, id));

                }
            });

        return Result.success();
    }
}
