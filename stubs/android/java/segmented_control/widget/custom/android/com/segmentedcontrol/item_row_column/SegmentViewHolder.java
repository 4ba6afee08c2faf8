// Stand-in for SegmentedControl's SegmentViewHolder (not served by any registry here).
package segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column;

import android.widget.TextView;

/**
 * Stand-in for SegmentedControl's SegmentViewHolder (not served by any registry here): one segment
 * of the control, its view and its index.
 */
public class SegmentViewHolder {
    private final TextView view;
    private final int position;

    public SegmentViewHolder(TextView view, int position) {
        this.view = view;
        this.position = position;
    }

    /** The segment's index, counted from 0 in the order the segments are shown. */
    public int getAbsolutePosition() {
        return position;
    }

    public TextView getSegmentView() {
        return view;
    }
}
