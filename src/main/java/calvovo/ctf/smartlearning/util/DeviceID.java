package calvovo.ctf.smartlearning.util;

// Stand-in for util.DeviceID, which has no source in the first commit. Callers: HeaderBuilder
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
