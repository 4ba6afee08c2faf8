// Stand-in for MPAndroidChart's YAxis (not served by any registry here).
package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's YAxis (not served by any registry here): the value axis of the chart, left or right. */
public class YAxis extends AxisBase {
}
