/*
 * Shares static network settings: one OkHttpClient handed to callers such as APIService, a growing
 * retry delay and a fixed check interval.
 */
package calvovo.ctf.smartlearning.networking;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the shared OkHttpClient, the retry delay and the network check interval, both in milliseconds.
 */

public class HTTP {
    protected static int retryDelay = 100;
    protected static int networkCheckInterval = 1000;

    /**
     * Doubles the shared delay on each call while it is at most 60000. Starting from 100 it
     * returns 200, 400, … 51200, then 102400. Later calls return 60000 without changing the field,
     * and no method here resets it.
     */
    public static int getRetryDelay() {
        if (retryDelay <= 60 * 1000) {
            retryDelay *= 2;
        } else return 60000;

        return retryDelay;
    }

    public static int getNetworkCheckInterval() {
        return networkCheckInterval;
    }

    protected static OkHttpClient ourInstance = new OkHttpClient();

    public synchronized static OkHttpClient Client() {
        // The field starts out as a default client, so this builder with 30 s timeouts runs only
        // after setInstance(null).
        if (ourInstance == null) {
            ourInstance = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();
        }
        return ourInstance;
    }

    public static void setInstance(OkHttpClient okHttpClient) {
        ourInstance = okHttpClient;
    }
}
