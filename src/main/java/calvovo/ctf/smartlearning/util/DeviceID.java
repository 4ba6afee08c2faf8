package calvovo.ctf.smartlearning.util;

// DeviceID. Callers: HeaderBuilder
// (x-client-id), LoginBase (login "device" field), DiscussionReplyFrag.

import android.content.Context;

/**
 * The installation id: a random UUID made on first use and kept through SharedPreference.
 */
public class DeviceID {
    public static String get(Context context) {
        return SharedPreference.getUUID(context);
    }
}
