/*
 * Sends the "code", "alias" and "password" inputs to PRUTraineeConfirm and posts a
 * PRUTraineeConfirmEvent with the typed User response. Unlike the other workers here, it builds no
 * secure header, so the call carries only these three values. doWork enqueues the call and reports
 * success at once.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.PRUTraineeConfirmEvent;
import calvovo.ctf.smartlearning.networking.APIService;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PRUTraineeConfirmWork extends Worker {

    /**
     * Each of these three fields is null when its input key is missing, and is passed on as null.
     */
    String code;
    String alias;
    String password;


    public PRUTraineeConfirmWork(@NonNull Context appContext, @NonNull WorkerParameters workerParams)

    {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        code = getInputData().getString("code");
        alias = getInputData().getString("alias");
        password = getInputData().getString("password");


        Call<User> register = APIService.get().PRUTraineeConfirm(code,alias,password);

        register.enqueue(new Callback<User>(){

            @Override
            public void onResponse(Call<User> call, Response<User> response) {

                // A reply with an error status still lands here as true; Retrofit then leaves the
                // User body null.
                EventBus.getDefault().post(new PRUTraineeConfirmEvent(true,response));
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {

                // Network or conversion failure posts false with no response.
                EventBus.getDefault().post(new PRUTraineeConfirmEvent(false,null));
            }
        });


        return Result.success();
    }
}
