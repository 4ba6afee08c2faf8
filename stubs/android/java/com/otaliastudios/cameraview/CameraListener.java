// Stand-in for CameraView 1.x's CameraListener (not served by any registry here).
package com.otaliastudios.cameraview;

import java.io.File;

/**
 * Stand-in for CameraView 1.x's CameraListener (not served by any registry here): told on the main
 * thread when a video capture ends, with the file it was asked to write.
 */
public abstract class CameraListener {
    public void onVideoTaken(File video) {
    }
}
