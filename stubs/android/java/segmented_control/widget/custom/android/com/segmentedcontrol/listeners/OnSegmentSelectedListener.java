// Stand-in for SegmentedControl's OnSegmentSelectedListener (not served by any registry here).
package segmented_control.widget.custom.android.com.segmentedcontrol.listeners;

import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;

/**
 * Stand-in for SegmentedControl's OnSegmentSelectedListener (not served by any registry here).
 * Called for the segment that became selected (isSelected true; isReselected true when it was
 * already selected) and for the one that lost the selection (isSelected false).
 */
public interface OnSegmentSelectedListener {
    void onSegmentSelected(SegmentViewHolder segmentViewHolder, boolean isSelected, boolean isReselected);
}
