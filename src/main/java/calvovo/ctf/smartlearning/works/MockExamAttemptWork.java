/*
 * Sends one authenticated request for the mock exam attempt chosen by the "id" input, and
 * publishes the outcome as a MockExamsAttemptEvent on the default EventBus. The request runs
 * asynchronously through Retrofit's enqueue, so doWork reports success before any reply arrives.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.MockExamsAttemptEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MockExamAttemptWork extends Worker {

    /**
     * A boxed Integer filled from getInt, so it is never null once doWork has run; absent input
     * yields 0, which is still sent to the server.
     */
    Integer id;

    public MockExamAttemptWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams)

    {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {



        id = getInputData().getInt("id",0);
        Call<BaseResponse> MockExamAttempt = APIService.get().MockExamAttempt(HeaderBuilder.SecureHeader(getApplicationContext()),id);

        MockExamAttempt.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // True marks only that an HTTP reply came back, whatever its status code.
                EventBus.getDefault().post(new MockExamsAttemptEvent(true,response));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Posted on a network or parsing failure, with a null response.
                EventBus.getDefault().post(new MockExamsAttemptEvent(false,null));

            }
        });

        return Result.success();
    }
}
