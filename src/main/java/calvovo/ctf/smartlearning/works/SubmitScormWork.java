package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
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

    /** The input key of the cache file that holds the CMI model. */
    protected static final String MODEL_FILE = "cmi_model_file";

    protected int id;

    public SubmitScormWork(@NonNull Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * The input for SCORM id: the player's fields and "id". The model ("cmi_model") can exceed the
     * 10 KB that work input data holds, so it waits in a cache file that doWork reads back.
     */
    public static Data inputData(Context context, int id, Map<String, String> fields) {
        Map<String, Object> values = new HashMap<>(fields);
        File model = new File(context.getCacheDir(), "scorm_" + id + ".json");
        FileUtil.byteToFile(((String) values.remove("cmi_model")).getBytes(StandardCharsets.UTF_8), model);
        return new Data.Builder().putAll(values).putString(MODEL_FILE, model.getPath()).putInt("id", id).build();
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
        // The model itself comes back from the file that inputData wrote.
        Map<String, Object> body = new HashMap<>(getInputData().getKeyValueMap());
        byte[] model = FileUtil.readFileToBytes(new File((String) body.remove(MODEL_FILE)), getApplicationContext());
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
