// Stand-in for CameraView 1.x's Flash (not served by any registry here).
package com.otaliastudios.cameraview;

/** Stand-in for CameraView 1.x's Flash (not served by any registry here): the flash mode (only the constants the app uses). */
public enum Flash {
    OFF, TORCH
}
