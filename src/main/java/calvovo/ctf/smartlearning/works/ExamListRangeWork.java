package calvovo.ctf.smartlearning.works;

// ExamListRangeWork, written from its caller
// (ExamListFrag enqueues it with no input and reads the answer in onExamListEvent) and the range
// overload of the ExamList endpoint, in the style of ExamListWork.

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.ExamListEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the exams open for registration now (registration expiry not yet passed and registration
 * already started) and publishes ExamListEvent.
 */
public class ExamListRangeWork extends Worker {

    public ExamListRangeWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Both bounds are the current time, in the date-time form the exam dates use.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());

        Call<BaseResponse> call = APIService.get().ExamList(HeaderBuilder.SecureHeader(getApplicationContext()), now, now);
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NotNull Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new ExamListEvent(true, response));
            }

            @Override
            public void onFailure(@NotNull Call<BaseResponse> call, @NotNull Throwable t) {
                // A null response with false marks a transport failure.
                EventBus.getDefault().post(new ExamListEvent(false, null));
            }
        });
        return Result.success();
    }
}
