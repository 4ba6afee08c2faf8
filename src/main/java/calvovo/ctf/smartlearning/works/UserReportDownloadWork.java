/*
 * Downloads a user report spreadsheet for the given id into the app's external Downloads directory
 * as userReport.xlsx and announces the result as a UserReportDownloadEvent. Unlike the
 * callback-based jobs, it runs the request synchronously on the worker thread with execute and
 * streams the body to disk. Only then does it post an event carrying the written File. Any
 * exception along the way instead posts false with null.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.events.UserReportDownloadEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class UserReportDownloadWork extends Worker {
        String id;
        public UserReportDownloadWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @NonNull
        @Override
        public Result doWork() {

            id = getInputData().getString("id");

            Call<ResponseBody> call = APIService.get().UserReportDownload(HeaderBuilder.SecureHeader(getApplicationContext()), id);
            try {
                File path = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                File file = new File(path,"userReport.xlsx");
                // Any earlier report is removed first because every run writes to the same fixed
                // name. Each download therefore replaces the previous one.
                if (file.exists()) {
                    file.delete();
                }

                // For a non-2xx reply Retrofit's body() is null, so this line throws. The catch
                // block then posts the failure event, the same path taken for network errors from
                // execute.
                InputStream is = call.execute().body().byteStream();

                try (BufferedInputStream input = new BufferedInputStream(is);
                     OutputStream output = new FileOutputStream(file)) {

                    // Copies in 32 KB chunks (32 * 1024 = 32768 bytes). read returns -1 at end of
                    // stream, which ends the loop. try-with-resources closes both streams before
                    // the success event is posted.
                    byte data[] = new byte[32*1024];
                    int count;

                    while ((count = input.read(data)) > 0) {
                        output.write(data, 0, count);
                    }
                }

                EventBus.getDefault().post(new UserReportDownloadEvent(true,file));

            }catch (Exception e){
                e.printStackTrace();
                EventBus.getDefault().post(new UserReportDownloadEvent(false,null));
            }

            // Success is returned even after a failed download, so WorkManager does not retry, and
            // the event flag is the only outcome signal.
            return Result.success();
        }
    }
