package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.SubmitScormEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.FileUtil;
import calvovo.ctf.smartlearning.util.KeyTools;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Submits SCORM player data for the item in input key "id" and reports back through a
 * SubmitScormEvent.
 */
public class SubmitScormWork extends Worker {

    protected int id;

    public SubmitScormWork(@NonNull Context context, WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing "id" becomes 0 and is still used in the request.
        id = getInputData().getInt("id", 0);

        KeyTools tools = KeyTools.getInstance(getApplicationContext());

        Map<String, String> dataMap = tools.encrypt("");
        dataMap.put("device_key", tools.getPublicKey());

        // The body is built from the full input Data, so it also contains the "id" key read above.
        // The model itself comes from the file the player wrote, as it can exceed Data's 10 KB.
        Map<String, Object> body = new HashMap<>(getInputData().getKeyValueMap());
        byte[] model = FileUtil.readFileToBytes(new File((String) body.remove("cmi_model_file")), getApplicationContext());
        body.put("cmi_model", model == null ? null : new String(model, StandardCharsets.UTF_8));
        Call<BaseResponse> call = APIService.get().SubmitScormPlayer(
                HeaderBuilder.ScormSecureHeader(getApplicationContext()),
                id,
                Convert.mapToBody(body)
        );

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                // true only means an HTTP reply arrived, whatever its status code.
                EventBus.getDefault().post(new SubmitScormEvent(true, response));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                EventBus.getDefault().post(new SubmitScormEvent(false, null));
            }
        });


        // Returned before the reply; a failure shows up only as an event with false and a null
        // response.
        return Result.success();
    }
}
