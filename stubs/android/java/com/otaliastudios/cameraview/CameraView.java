// Stand-in for CameraView 1.x's CameraView (not served by any registry here).
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CameraView 1.x's CameraView (not served by any registry here). The camera is a
 * device, so this is a plain black view that keeps the flash and facing settings and the capture
 * state (gestures and video quality are accepted and dropped): it opens no camera and records nothing. A capture ends when
 * stopCapturingVideo() is called or its duration limit passes; then every CameraListener gets
 * onVideoTaken(file) on the main thread with the file given to startCapturingVideo.
 */
public class CameraView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new ArrayList<>();
    private Flash flash = Flash.OFF;
    private Facing facing = Facing.BACK;
    private File capturing;
    private final Runnable stopCapture = this::stopCapturingVideo;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void mapGesture(Gesture gesture, GestureAction action) {
    }

    public void setVideoQuality(VideoQuality quality) {
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) listeners.add(listener);
    }

    public Flash getFlash() { return flash; }
    public void setFlash(Flash flash) { this.flash = flash; }

    public Facing getFacing() { return facing; }
    public void setFacing(Facing facing) { this.facing = facing; }

    public void start() {
    }

    /** Stopping the camera ends a running capture. */
    public void stop() {
        stopCapturingVideo();
    }

    /** Ends the camera for good: no listener is told anything after this. */
    public void destroy() {
        main.removeCallbacks(stopCapture);
        capturing = null;
        listeners.clear();
    }

    /** Starts a capture into file; a durationMillis above 0 ends it after that long. */
    public void startCapturingVideo(File file, long durationMillis) {
        capturing = file;
        main.removeCallbacks(stopCapture);
        if (durationMillis > 0) main.postDelayed(stopCapture, durationMillis);
    }

    public void stopCapturingVideo() {
        main.removeCallbacks(stopCapture);
        final File file = capturing;
        if (file == null) return;
        capturing = null;
        main.post(() -> {
            for (CameraListener l : new ArrayList<>(listeners)) l.onVideoTaken(file);
        });
    }
}
