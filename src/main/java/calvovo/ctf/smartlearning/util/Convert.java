package calvovo.ctf.smartlearning.util;

// Convert. Members worked out from its
// callers (works/*, LoginDryRunWork.kt, AttachViewHolder, ItemListAdapter).

import com.google.gson.Gson;

import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Convert {
    protected static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * The map as one JSON object body (the request form of KeyTools.encrypt plus device_key, or
     * WorkManager input data). Null values are left out.
     */
    public static RequestBody mapToBody(Map<?, ?> map) {
        return RequestBody.create(JSON, new Gson().toJson(map));
    }

    /**
     * Seconds as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String secondsToString(int seconds) {
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        if (h > 0)
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        return String.format(Locale.US, "%d:%02d", m, s);
    }
}
