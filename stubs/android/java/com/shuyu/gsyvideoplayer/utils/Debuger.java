// Stand-in for GSYVideoPlayer's Debuger (not served by any registry here).
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

/** Stand-in for GSYVideoPlayer's Debuger (not served by any registry here): debug logging. */
public class Debuger {
    private static final String TAG = "GSYVideoPlayer";

    public static void printfLog(String log) {
        if (log != null) Log.d(TAG, log);
    }
}
