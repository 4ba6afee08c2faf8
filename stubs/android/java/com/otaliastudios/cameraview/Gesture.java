// Stand-in for CameraView 1.x's Gesture (not served by any registry here).
package com.otaliastudios.cameraview;

/** Stand-in for CameraView 1.x's Gesture (not served by any registry here): a touch gesture on the preview (only the constants the app uses). */
public enum Gesture {
    PINCH, TAP, SCROLL_HORIZONTAL
}
