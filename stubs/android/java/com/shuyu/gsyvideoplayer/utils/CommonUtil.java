// Stand-in for GSYVideoPlayer's CommonUtil (not served by any registry here).
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.Locale;

/** Stand-in for GSYVideoPlayer's CommonUtil (not served by any registry here): text and context helpers. */
public class CommonUtil {

    /**
     * A speed in bytes per second as text: "12 KB/s" (whole kilobytes, 1 KB = 1024 bytes), or
     * "1.50 MB/s" from 1 MB/s up.
     */
    public static String getTextSpeed(long speed) {
        if (speed >= 1024L * 1024L) {
            return String.format(Locale.US, "%.2f MB/s", speed / (1024f * 1024f));
        }
        return (speed / 1024L) + " KB/s";
    }

    /** The activity this context is or wraps, or null. */
    public static Activity scanForActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }
}
