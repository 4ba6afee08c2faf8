// Stand-in for MPAndroidChart v3.0.0-beta's AxisBase (not served by any registry here).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

/**
 * Stand-in for MPAndroidChart v3.0.0-beta's AxisBase (not served by any registry here): the axis
 * settings the stand-in chart reads when it draws. Text size is in dp.
 */
public abstract class AxisBase {
    private boolean enabled = true;
    private AxisValueFormatter valueFormatter;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    private float textSize = 10f;
    private int textColor = 0xFF000000;
    private Float axisMinValue;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }

    /** Each row has its own label already; the stand-in draws no other steps. */
    public void setGranularity(float granularity) { }

    public void setValueFormatter(AxisValueFormatter formatter) { this.valueFormatter = formatter; }
    public AxisValueFormatter getValueFormatter() { return valueFormatter; }

    public void setDrawAxisLine(boolean draw) { this.drawAxisLine = draw; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }

    public void setDrawGridLines(boolean draw) { this.drawGridLines = draw; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setTextSize(float sizeDp) { this.textSize = sizeDp; }
    public float getTextSize() { return textSize; }

    public void setTextColor(int color) { this.textColor = color; }
    public int getTextColor() { return textColor; }

    /** The lowest value the axis shows; null means the lowest data value (or 0 if that is higher). */
    public void setAxisMinValue(float min) { this.axisMinValue = min; }
    public Float getAxisMinValue() { return axisMinValue; }
}
