// Stand-in for MPAndroidChart's BarDataSet (not served by any registry here).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarDataSet (not served by any registry here): the bars of one set
 * and how they are drawn (colour, value text size in dp, colour and formatter).
 */
public class BarDataSet {
    private final List<BarEntry> entries;
    private int color = 0xFF8CEAFF;
    private boolean drawValues = true;
    private float valueTextSize = 10f;
    private int valueTextColor = 0xFF000000;
    private ValueFormatter valueFormatter;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<>();
    }

    public List<BarEntry> getValues() { return entries; }

    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }

    public void setDrawValues(boolean draw) { this.drawValues = draw; }
    public boolean isDrawValuesEnabled() { return drawValues; }

    public void setValueTextSize(float sizeDp) { this.valueTextSize = sizeDp; }
    public float getValueTextSize() { return valueTextSize; }

    public void setValueTextColor(int color) { this.valueTextColor = color; }
    public int getValueTextColor() { return valueTextColor; }

    public void setValueFormatter(ValueFormatter formatter) { this.valueFormatter = formatter; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
}
