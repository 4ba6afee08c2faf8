// Stand-in for MPAndroidChart's HorizontalBarChart (not served by any registry here).
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart's HorizontalBarChart (not served by any registry here): keeps the
 * data and settings the app gives it and draws plain horizontal bars in onDraw. Each whole x value
 * is one row (the lowest x at the bottom), labelled on the left by the x axis formatter; bar
 * lengths run from the value axis minimum to the highest value; the formatted value is drawn at
 * the end of each bar. Without data it shows the no-data text. Touch, legend and value axes are
 * not drawn. It is a ViewGroup, as the app calls removeAllViews() on it, but lays out no children.
 */
public class HorizontalBarChart extends ViewGroup {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = Color.rgb(247, 189, 51);
    private String description = "";
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground;
    private float phaseY = 1f;
    private ValueAnimator animator;

    public HorizontalBarChart(Context context) {
        this(context, null);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void setNoDataText(String text) { noDataText = text; invalidate(); }
    public void setNoDataTextColor(int color) { noDataTextColor = color; invalidate(); }
    public void setDrawValueAboveBar(boolean above) { drawValueAboveBar = above; }
    public void setDescription(String description) { this.description = description; }
    /** Touch is not handled and the bars always fit. */
    public void setTouchEnabled(boolean enabled) { }
    public void setFitBars(boolean fit) { }
    public void setDrawGridBackground(boolean draw) { drawGridBackground = draw; }

    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public BarData getData() { return data; }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** Drops the data, so the no-data text shows. */
    public void clear() {
        data = null;
        invalidate();
    }

    /** Grows the bars from 0 to full length over the given time. */
    public void animateY(int durationMillis) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft(), top = getPaddingTop();
        float right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
        paint.setStyle(Paint.Style.FILL);
        // An attached BarData with no entries also shows the no-data text here, while the library
        // checks only for missing data and otherwise draws an empty chart.
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(noDataTextColor);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            if (noDataText != null) canvas.drawText(noDataText, (left + right) / 2f, (top + bottom) / 2f, paint);
            return;
        }
        if (description != null && !description.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(8));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, bottom, paint);
            bottom -= dp(12);
        }
        // The value formatter receives this handler, and its content rect here is just the padded
        // area above the description, whereas the library also offsets it for axis labels and the
        // legend.
        viewPortHandler.getContentRect().set(left, top, right, bottom);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }

        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0f, maxY = 0f;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        // Only the left axis minimum is read, so a minimum set on the right axis has no effect
        // here, unlike the library, where it applies to data sets bound to that axis.
        if (axisLeft.getAxisMinValue() != null) minY = axisLeft.getAxisMinValue();
        if (maxY <= minY) maxY = minY + 1f;
        int rows = (int) Math.floor(maxX - minX) + 1;
        float rowH = (bottom - top) / rows;

        // Row labels on the left.
        float labelW = 0f;
        String[] labels = new String[rows];
        if (xAxis.isEnabled()) {
            paint.setTextSize(dp(xAxis.getTextSize()));
            AxisValueFormatter f = xAxis.getValueFormatter();
            for (int k = 0; k < rows; k++) {
                float x = minX + k;
                String label;
                try {
                    label = f != null ? f.getFormattedValue(x, xAxis) : String.valueOf((int) x);
                } catch (RuntimeException e) {
                    label = "";
                }
                labels[k] = label == null ? "" : label;
                labelW = Math.max(labelW, paint.measureText(labels[k]));
            }
            if (labelW > 0) labelW += dp(6);
        }

        // Space for the value texts at the right.
        float valueW = 0f;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            BarDataSet set = data.getDataSets().get(i);
            if (!set.isDrawValuesEnabled()) continue;
            paint.setTextSize(dp(set.getValueTextSize()));
            for (BarEntry e : set.getValues()) {
                valueW = Math.max(valueW, paint.measureText(valueText(set, i, e)) + dp(4));
            }
        }
        float barLeft = left + labelW;
        float barArea = Math.max(0f, right - barLeft - (drawValueAboveBar ? valueW : 0f));

        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int k = 0; k < rows; k++) {
                float cy = bottom - (k + 0.5f) * rowH;
                canvas.drawText(labels[k], barLeft - dp(6), cy - (paint.descent() + paint.ascent()) / 2f, paint);
            }
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                for (int k = 0; k <= rows; k++) canvas.drawLine(barLeft, bottom - k * rowH, right, bottom - k * rowH, paint);
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(barLeft, top, barLeft, bottom, paint);
            }
        }

        float half = data.getBarWidth() * rowH / 2f;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            BarDataSet set = data.getDataSets().get(i);
            for (BarEntry e : set.getValues()) {
                float cy = bottom - (e.getX() - minX + 0.5f) * rowH;
                float len = Math.max(0f, (e.getY() - minY) / (maxY - minY)) * barArea * phaseY;
                paint.setColor(set.getColor());
                canvas.drawRect(barLeft, cy - half, barLeft + len, cy + half, paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    paint.setTextSize(dp(set.getValueTextSize()));
                    String text = valueText(set, i, e);
                    float base = cy - (paint.descent() + paint.ascent()) / 2f;
                    if (drawValueAboveBar) {
                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(text, barLeft + len + dp(4), base, paint);
                    } else {
                        paint.setTextAlign(Paint.Align.RIGHT);
                        canvas.drawText(text, barLeft + len - dp(4), base, paint);
                    }
                }
            }
        }
    }

    private String valueText(BarDataSet set, int index, BarEntry e) {
        ValueFormatter f = set.getValueFormatter();
        String s = f != null ? f.getFormattedValue(e.getY(), e, index, viewPortHandler) : String.valueOf(e.getY());
        return s == null ? "" : s;
    }
}
