// Stand-in for MPAndroidChart's BarData (not served by any registry here).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's BarData (not served by any registry here): the data sets of a bar
 * chart and the bar width (in x units, 1 = the full slot of a bar). The value-text setters apply
 * to every set.
 */
public class BarData {
    private final List<BarDataSet> dataSets;
    private float barWidth = 0.85f;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<BarDataSet> getDataSets() { return dataSets; }

    public void setBarWidth(float barWidth) { this.barWidth = barWidth; }
    public float getBarWidth() { return barWidth; }

    public void setValueTextSize(float sizeDp) {
        for (BarDataSet s : dataSets) s.setValueTextSize(sizeDp);
    }

    public void setValueTextColor(int color) {
        for (BarDataSet s : dataSets) s.setValueTextColor(color);
    }

    public void setDrawValues(boolean draw) {
        for (BarDataSet s : dataSets) s.setDrawValues(draw);
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (BarDataSet s : dataSets) s.setValueFormatter(formatter);
    }

    public int getEntryCount() {
        int n = 0;
        for (BarDataSet s : dataSets) n += s.getValues().size();
        return n;
    }
}
