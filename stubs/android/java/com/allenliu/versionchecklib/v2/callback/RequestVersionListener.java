// Stand-in for CheckVersionLib v2's RequestVersionListener (not served by any registry here).
package com.allenliu.versionchecklib.v2.callback;

import androidx.annotation.Nullable;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

/**
 * Stand-in for CheckVersionLib v2's RequestVersionListener (not served by any registry here). Both
 * methods run on the main thread. Returning a UIData shows the update dialog; null shows nothing.
 */
public interface RequestVersionListener {
    @Nullable
    UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result);

    void onRequestVersionFailure(String message);
}
