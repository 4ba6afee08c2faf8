/*
 * Loads a list of courses from one of several endpoints chosen by the input data and posts the
 * reply as a CourseListEvent. doWork first stamps the update time in SharedPreference and then
 * picks the call. The offline flag takes precedence; otherwise mode selects the recommend, ranking
 * or latest endpoint, and any other mode falls back to Subjects with the searchMode flag. The call
 * is enqueued, so doWork returns success before the reply arrives.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.CourseListEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.Utilities;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseListWork extends Worker {
    /**
     * Filled from input data in doWork; mode is matched as a string in the switch, and the two
     * booleans default to false when absent.
     */
    String mode;
    boolean searchMode;
    boolean offline;

    public CourseListWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        mode = getInputData().getString("mode");
        searchMode = getInputData().getBoolean("searchMode", false);
        offline = getInputData().getBoolean("offline", false);
        // The timestamp is saved before the request is made, so it is recorded whether or not the
        // call later succeeds.
        SharedPreference.setUpdateTime(Utilities.getTimestamp(), getApplicationContext());

        Call<BaseResponse> call;
        // Example: offline=true with mode="RankingCourse" still calls OfflineSubjects, because
        // mode is consulted only in the else branch.
        if (offline) {
            call = APIService.get().OfflineSubjects(HeaderBuilder.SecureHeader(getApplicationContext()), true);
        } else {
            switch (mode) {
                case "RecommendCourse":
                    call = APIService.get().RecommendCourse(HeaderBuilder.SecureHeader(getApplicationContext()));
                    break;
                case "RankingCourse":
                    call = APIService.get().RankingCourse(HeaderBuilder.SecureHeader(getApplicationContext()));
                    break;
                case "LatestCourse":
                    call = APIService.get().LatestCourse(HeaderBuilder.SecureHeader(getApplicationContext()));
                    break;
                // Every mode other than the three named ones lands here. Example: mode="All" with
                // searchMode=true calls Subjects(header, true); with searchMode absent it calls
                // Subjects(header, false).
                default:
                    if (searchMode) {
                        call = APIService.get().Subjects(HeaderBuilder.SecureHeader(getApplicationContext()), true);
                    } else {
                        call = APIService.get().Subjects(HeaderBuilder.SecureHeader(getApplicationContext()), false);
                    }
            }
        }
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call,
                                   Response<BaseResponse> response) {
                // onResponse runs for any HTTP reply, error status codes included, so true means a
                // reply was received, not that the server accepted the request.
                EventBus.getDefault().post(new CourseListEvent(true, response));
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call,
                                  Throwable t) {
                EventBus.getDefault().post(new CourseListEvent(false, null));
            }
        });
        return Result.success();
    }
}
