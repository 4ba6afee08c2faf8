/*
 * Downloads the certificate PDF for the learning map given by the "id" input into the app's
 * external Downloads directory as eCert.pdf, then posts a CertDownloadEvent with the file. Unlike
 * the queued requests elsewhere in this package, the call runs synchronously on the worker thread,
 * so the event is posted only after the file is fully written or the attempt has failed.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;
import android.os.Environment;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.events.CertDownloadEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class LearningMapCertDownloadWork extends Worker {

    int id;

    public LearningMapCertDownloadWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        // A missing id reads as 0.
        id = getInputData().getInt("id", 0);
        Call<ResponseBody> call = APIService.get().LearningMapsCertPDFDownload(HeaderBuilder.SecureHeader(getApplicationContext()), id);

        try {
            // The fixed file name means each download replaces the previous certificate.
            File file = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "eCert.pdf");
            if(file.exists()){
                file.delete();
            }

            // execute blocks until the reply arrives; Worker.doWork runs on a background thread,
            // so blocking here does not stall the UI.
            ResponseBody responseBody = call.execute().body();
            // try-with-resources closes both streams even when copying throws, before the catch
            // below posts the failure event.
            try (InputStream is = responseBody.byteStream();
                 FileOutputStream fos = new FileOutputStream(file)) {
                int read;
                byte[] buffer = new byte[32 * 1024];
                // Copies in 32 KB chunks until read returns -1 at the end of the stream.
                while ((read = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, read);
                }
            }

            EventBus.getDefault().post(new CertDownloadEvent(true, file));
        } catch (Exception e) {
            // Any exception from the request, the stream or the file reports false with a null
            // file.
            e.printStackTrace();
            EventBus.getDefault().post(new CertDownloadEvent(false, null));
        }

        return Result.success();
    }
}
