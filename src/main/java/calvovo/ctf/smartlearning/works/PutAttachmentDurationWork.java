/*
 * Sends how long an attachment was viewed to the AttachmentStatus endpoint and tells WorkManager
 * whether to keep, retry or drop the job. The input supplies the attachment id and the seconds.
 * They are wrapped in JSON with a millisecond timestamp under key, encrypted by KeyTools, tagged
 * with the device public key and sent with the secure headers. Unlike its sibling workers, it
 * waits for the reply, so the result reflects the server's answer.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.KeyTools;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class PutAttachmentDurationWork extends Worker {

    /**
     * Attachment id from input key id; 0 when the caller gave none.
     */
    protected int id;

    public PutAttachmentDurationWork(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            id = getInputData().getInt("id",0);
            JSONObject jb = new JSONObject();
            jb.put("key", String.valueOf(System.currentTimeMillis()));
            jb.put("duration",getInputData().getInt("sec",0));
            KeyTools kt = KeyTools.getInstance(getApplicationContext());
            // encrypt returns the field map that becomes the request body, so device_key must be
            // added to that same map before Convert.mapToBody runs.
            Map<String,String> data = kt.encrypt(jb.toString());
            data.put("device_key",kt.getPublicKey());

            Call<BaseResponse> req = APIService.get().AttachmentStatus(HeaderBuilder.SecureHeader(getApplicationContext()),
                    id,
                    Convert.mapToBody(data));
            // The call runs synchronously; a server error or a failed connection asks for a retry,
            // and a refused duration fails.
            Response<BaseResponse> response = req.execute();
            if (!response.isSuccessful()) {
                // Example: 500 or 503 gives retry, while 400 or 404 gives failure.
                return response.code() >= 500 ? Result.retry() : Result.failure();
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            return Result.retry();
        } catch (Exception ex) {
            ex.printStackTrace();
            return Result.failure();
        }
        return Result.success();
    }
}
