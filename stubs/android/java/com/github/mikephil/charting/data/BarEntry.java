// Stand-in for MPAndroidChart v3's BarEntry (not served by any registry here).
package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart v3's BarEntry (not served by any registry here): one bar at position x with value y. */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
