// Stand-in for CheckVersionLib v2's DownloadBuilder (not served by any registry here).
package com.allenliu.versionchecklib.v2.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for CheckVersionLib v2's DownloadBuilder (not served by any registry here).
 * executeMission(context) GETs the request URL with OkHttp off the main thread, then on the main
 * thread hands the body to onRequestVersionSuccess (a bad URL, a network error or a non-2xx status
 * goes to onRequestVersionFailure instead). If that returns a UIData, a plain AlertDialog shows
 * its title and content; its button opens the download URL with ACTION_VIEW. With a
 * ForceUpdateListener the dialog has no cancel button, cannot be cancelled, and its dismissal
 * calls onShouldForceUpdate(). Nothing is downloaded by the stand-in itself.
 */
public class DownloadBuilder {
    private static OkHttpClient client;

    private final String requestUrl;
    private final RequestVersionListener listener;
    private ForceUpdateListener forceUpdateListener;

    DownloadBuilder(String requestUrl, RequestVersionListener listener) {
        this.requestUrl = requestUrl;
        this.listener = listener;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    private static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public void executeMission(Context context) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(requestUrl).build();
        } catch (RuntimeException e) {
            main.post(() -> fail(String.valueOf(e.getMessage())));
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> fail(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                String error = null;
                try (ResponseBody b = response.body()) {
                    if (response.isSuccessful() && b != null) body = b.string();
                    else error = "HTTP " + response.code();
                } catch (IOException e) {
                    error = String.valueOf(e.getMessage());
                }
                final String result = body;
                final String message = error;
                main.post(() -> {
                    if (result != null) succeed(context, result);
                    else fail(message);
                });
            }
        });
    }

    private void fail(String message) {
        if (listener != null) listener.onRequestVersionFailure(message);
    }

    private void succeed(Context context, String result) {
        if (listener == null) return;
        UIData ui = listener.onRequestVersionSuccess(this, result);
        if (ui == null) return;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        AlertDialog.Builder b = new AlertDialog.Builder(context)
                .setTitle(ui.getTitle())
                .setMessage(ui.getContent())
                .setPositiveButton(android.R.string.ok, (d, which) -> openUrl(context, ui.getDownloadUrl()));
        if (forceUpdateListener != null) {
            b.setCancelable(false);
            b.setOnDismissListener(d -> forceUpdateListener.onShouldForceUpdate());
        } else {
            b.setNegativeButton(android.R.string.cancel, null);
        }
        b.show();
    }

    private static void openUrl(Context context, String url) {
        if (url == null) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No browser or store app to open the link.
        }
    }
}
