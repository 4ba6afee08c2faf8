package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.VocabsListEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VocabsListWork extends Worker {
        public VocabsListWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {

            Call<BaseResponse> call = APIService.get().Vocabs(HeaderBuilder.SecureHeader(getApplicationContext()));
            final CountDownLatch done = new CountDownLatch(1);
            final AtomicBoolean failed = new AtomicBoolean(false);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    EventBus.getDefault().post(new VocabsListEvent(true,response));
                    done.countDown();
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    failed.set(true);
                    EventBus.getDefault().post(new VocabsListEvent(false,null));
                    done.countDown();
                }
            });

            try {
                done.await();
            } catch (InterruptedException e) {
                call.cancel();
                Thread.currentThread().interrupt();
                return Result.retry();
            }

            return failed.get() ? Result.retry() : Result.success();
        }
    }
