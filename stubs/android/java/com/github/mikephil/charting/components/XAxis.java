// Stand-in for MPAndroidChart's XAxis (not served by any registry here).
package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's XAxis (not served by any registry here). In the horizontal bar
 * chart the x axis runs down the left side and carries one label per bar.
 */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }


    /** The labels are always drawn at the left. */
    public void setPosition(XAxisPosition position) { }
}
