/*
 * Runs a course search for the "key" input through SearchCourses with the secure header, and posts
 * the outcome as an OfflineCourseSearchEvent. The search starts asynchronously, and doWork returns
 * success before any results arrive.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.OfflineCourseSearchEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfflineCourseSearchWork extends Worker {

    /**
     * Search text from the "key" input; it is null when the key is absent.
     */
    String key;

    public OfflineCourseSearchWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams)

    {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {



            key = getInputData().getString("key");


            // The same key fills both of the first two search arguments, with a fixed 1 as the
            // last, so a null key goes into both.
            Call<BaseResponse> SearchCourses = APIService.get().SearchCourses(HeaderBuilder.SecureHeader(getApplicationContext()), key, key, 1);

            SearchCourses.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // True for any HTTP reply, including error statuses; the subscriber reads the
                    // results from the Response.
                    EventBus.getDefault().post(new OfflineCourseSearchEvent(true, response));
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // Network or conversion failure posts false with no response.
                    EventBus.getDefault().post(new OfflineCourseSearchEvent(false, null));

                }
            });

        return Result.success();
    }
}
