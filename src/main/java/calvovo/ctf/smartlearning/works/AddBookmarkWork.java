/*
 * Bookmarks a vocabulary item on the server by the numeric id in the input data, and posts
 * AddBookmarkEvent carrying the response and that id. Like the accept jobs, it sends the map
 * KeyTools.encrypt returns for an empty JSON object plus device_key, but here the id is an int.
 * The call is asynchronous, so the job succeeds before any answer arrives.
 */
package calvovo.ctf.smartlearning.works;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.events.AddBookmarkEvent;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.KeyTools;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddBookmarkWork extends Worker {
    int id;

    public AddBookmarkWork(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        // A missing "id" defaults to 0, and that 0 is sent to the server as the item id instead of
        // stopping the job.
        id = getInputData().getInt("id", 0);
        JSONObject jsonObject = new JSONObject();
        Map<String, String> dataMap = KeyTools.getInstance(getApplicationContext()).encrypt(jsonObject.toString());
        dataMap.put("device_key", KeyTools.getInstance(getApplicationContext()).getPublicKey());
        Call<BaseResponse> call =
                APIService.get().AddVocabsBookmark(HeaderBuilder.SecureHeader(getApplicationContext()), id,
                        Convert.mapToBody(dataMap));
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                EventBus.getDefault().post(new AddBookmarkEvent(response, id));
            }
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // A null response marks a call that never got an answer; an HTTP error status
                // still arrives through onResponse.
                EventBus.getDefault().post(new AddBookmarkEvent(null, id));
            }
        });
        return Result.success();
    }
}
