package calvovo.ctf.smartlearning.works;

// CertGenWork, written from its caller (ProfileFrag
// enqueues it with no input beside CurrentUserWork) and the CertGen endpoint
// (POST certifications/own/gen), in the style of the neighbouring works.

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.KeyTools;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

/**
 * Asks the server to generate the user's own course certificates, so that the certificate listing
 * (CertListWork) can offer them. Nothing listens for the outcome: no event is posted.
 */
public class CertGenWork extends Worker {

    public CertGenWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // The request names nothing, so the encrypted payload is an empty object; device_key
            // is added beside the encrypted fields.
            JSONObject jsonObject = new JSONObject();
            KeyTools keyTools = KeyTools.getInstance(getApplicationContext());
            Map<String, String> dataMap = keyTools.encrypt(jsonObject.toString());
            dataMap.put("device_key", keyTools.getPublicKey());

            Call<BaseResponse> call = APIService.get().CertGen(HeaderBuilder.SecureHeader(getApplicationContext()), Convert.mapToBody(dataMap));
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(@EverythingIsNonNull Call<BaseResponse> call, Response<BaseResponse> response) {
                }

                @Override
                public void onFailure(@EverythingIsNonNull Call<BaseResponse> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned before the call completes.
        return Result.success();
    }
}
