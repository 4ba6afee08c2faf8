// Stand-in for CameraView 1.x's VideoQuality (not served by any registry here).
package com.otaliastudios.cameraview;

/** Stand-in for CameraView 1.x's VideoQuality (not served by any registry here): the highest video quality to record (only the constants the app uses). */
public enum VideoQuality {
    MAX_480P, MAX_720P
}
