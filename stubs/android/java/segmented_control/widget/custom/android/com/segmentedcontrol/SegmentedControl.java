// Stand-in for RobertApikyan's SegmentedControl (not served by any registry here).
package segmented_control.widget.custom.android.com.segmentedcontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectedListener;

/**
 * Stand-in for RobertApikyan's SegmentedControl (not served by any registry here): a horizontal row
 * of clickable TextView segments, one selected at a time.
 * Segment texts come from the TextView children written inside the control in XML (each child is
 * one segment); without any, setSelectedSegment(i) adds empty segments up to index i.
 * Selecting a segment tells every listener about the newly selected one (isSelected true) and then
 * about the previously selected one (isSelected false); tapping the selected one again reports
 * isSelected and isReselected true.
 */
public class SegmentedControl extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFFD32F2F;

    private final List<SegmentViewHolder> segments = new ArrayList<>();
    private final List<OnSegmentSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;

    public SegmentedControl(Context context) {
        this(context, null);
    }

    public SegmentedControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // XML children that are TextViews become segments.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) register((TextView) child);
        }
    }

    private void addSegment(CharSequence text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        tv.setPadding(pad, pad, pad, pad);
        addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        register(tv);
    }

    private void register(TextView tv) {
        final SegmentViewHolder holder = new SegmentViewHolder(tv, segments.size());
        segments.add(holder);
        tv.setClickable(true);
        tv.setOnClickListener(v -> select(holder.getAbsolutePosition()));
        style(holder, false);
    }

    private void style(SegmentViewHolder holder, boolean isSelected) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(isSelected ? SELECTED_COLOR : Color.TRANSPARENT);
        bg.setStroke(2, SELECTED_COLOR);
        holder.getSegmentView().setBackground(bg);
        holder.getSegmentView().setTextColor(isSelected ? Color.WHITE : SELECTED_COLOR);
    }

    /** Selects segment i and notifies the listeners; empty segments are added up to i if needed. */
    public void setSelectedSegment(int i) {
        if (i < 0) return;
        while (segments.size() <= i) addSegment("");
        select(i);
    }

    public void addOnSegmentSelectListener(OnSegmentSelectedListener listener) {
        if (listener != null) listeners.add(listener);
    }

    private void select(int i) {
        int previous = selected;
        selected = i;
        if (previous >= 0 && previous != i) style(segments.get(previous), false);
        style(segments.get(i), true);
        for (OnSegmentSelectedListener l : new ArrayList<>(listeners)) {
            l.onSegmentSelected(segments.get(i), true, previous == i);
        }
        if (previous >= 0 && previous != i) {
            for (OnSegmentSelectedListener l : new ArrayList<>(listeners)) {
                l.onSegmentSelected(segments.get(previous), false, false);
            }
        }
    }
}
