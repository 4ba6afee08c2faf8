/*
 * Downloads the certificate PDF for the given id into eCert.pdf in the app's external Downloads
 * directory, then posts a CertDownloadEvent with the file, or false and null on any exception. It
 * runs the request synchronously with execute, since doWork already runs off the main thread, so
 * the event is posted only after the file is fully written.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;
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
import retrofit2.Response;

public class CertDownloadWork extends Worker {
    int id;

    public CertDownloadWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        id = getInputData().getInt("id", 0);
        Call<ResponseBody> call = APIService.get().CertPDFDownload(HeaderBuilder.SecureHeader(getApplicationContext()), id);

        try {
            File file = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "eCert.pdf");

            // The previous file is removed before the request, so after a failed download no
            // earlier eCert.pdf remains.
            if (file.exists()) {
                file.delete();
            }

            byte[] buff = new byte[32 * 1024];
            int read;

            Response<ResponseBody> response = call.execute();
            // For an error status Retrofit gives a null body, so byteStream throws; that lands in
            // the catch below and posts a failure event. The three resources close in reverse
            // order when the copy ends.
            try (ResponseBody body = response.body();
                 InputStream is = body.byteStream();
                 FileOutputStream fos = new FileOutputStream(file)) {
                // Copies in 32768-byte chunks; read returns -1 at end of stream, which ends the
                // loop.
                while ((read = is.read(buff)) > 0) {
                    fos.write(buff, 0, read);
                }
            }

            EventBus.getDefault().post(new CertDownloadEvent(true, file));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new CertDownloadEvent(false, null));
        }

        return Result.success();
    }
}
