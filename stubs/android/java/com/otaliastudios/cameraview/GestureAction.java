// Stand-in for CameraView 1.x's GestureAction (not served by any registry here).
package com.otaliastudios.cameraview;

/** Stand-in for CameraView 1.x's GestureAction (not served by any registry here): what a gesture does (only the constants the app uses). */
public enum GestureAction {
    ZOOM, FOCUS_WITH_MARKER, EXPOSURE_CORRECTION
}
