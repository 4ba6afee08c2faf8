// Stand-in for MPAndroidChart v3's Entry (not served by any registry here).
package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart v3's Entry (not served by any registry here): one (x, y) point. */
public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() { return x; }
    public float getY() { return y; }
}
