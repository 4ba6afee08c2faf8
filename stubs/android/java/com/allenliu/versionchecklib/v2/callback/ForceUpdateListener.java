// Stand-in for CheckVersionLib v2's ForceUpdateListener (not served by any registry here).
package com.allenliu.versionchecklib.v2.callback;

/**
 * Stand-in for CheckVersionLib v2's ForceUpdateListener (not served by any registry here): set on a
 * DownloadBuilder, it makes the update dialog non-cancelable and is called when the dialog closes.
 */
public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
