// Stand-in for CheckVersionLib v2's RequestVersionBuilder (not served by any registry here).
package com.allenliu.versionchecklib.v2.builder;

import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

/**
 * Stand-in for CheckVersionLib v2's RequestVersionBuilder (not served by any registry here): holds
 * the version URL; request(listener) moves on to the DownloadBuilder.
 */
public class RequestVersionBuilder {
    private String requestUrl;

    public RequestVersionBuilder setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public DownloadBuilder request(RequestVersionListener listener) {
        return new DownloadBuilder(requestUrl, listener);
    }
}
