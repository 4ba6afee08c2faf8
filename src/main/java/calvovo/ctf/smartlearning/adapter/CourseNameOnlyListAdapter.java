/*
 * Shows the same cards as CourseListAdapter in every mode, except that the compulsory and finished
 * flag strip is always hidden.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.View;

import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.fragment.RootFrag;

import java.util.List;

public class CourseNameOnlyListAdapter extends CourseListAdapter {

    public CourseNameOnlyListAdapter(Context c, RootFrag f, List<Course> list) {
        super(c, f, list);
    }

    public CourseNameOnlyListAdapter(Context c, RootFrag f, List<Course> list, int rank) {
        super(c, f, list, rank);
    }

    public CourseNameOnlyListAdapter(Context c, RootFrag f, List<Course> list, boolean show) {
        super(c, f, list, show);
    }

    @Override
    public void onBindViewHolder(CourseCardViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Runs after the parent bind, which catches its own exceptions, so the strip is hidden
        // even when that bind stopped early.
        holder.icon_holder.setVisibility(View.GONE);
    }
}
