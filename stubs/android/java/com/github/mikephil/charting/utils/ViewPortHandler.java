// Stand-in for MPAndroidChart's ViewPortHandler (not served by any registry here).
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Stand-in for MPAndroidChart's ViewPortHandler (not served by any registry here): the chart's content area, passed to value formatters. */
public class ViewPortHandler {
    private final RectF content = new RectF();

    public RectF getContentRect() {
        return content;
    }
}
