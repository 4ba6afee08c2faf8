// Stand-in for CameraView 1.x's Facing (not served by any registry here).
package com.otaliastudios.cameraview;

/** Stand-in for CameraView 1.x's Facing (not served by any registry here): which camera is used (only the constants the app uses). */
public enum Facing {
    BACK, FRONT
}
