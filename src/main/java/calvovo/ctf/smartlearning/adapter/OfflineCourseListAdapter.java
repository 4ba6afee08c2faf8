/*
 * Extends the course card list so that a tap opens a detail screen chosen by a filter string. The
 * parent binds the card's content. This override then attaches a click handler that hides the host
 * fragment's children and replaces its child container with either the course info screen or the
 * registration screen. The change is added to the back stack.
 */
package calvovo.ctf.smartlearning.adapter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseInfoFrag;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseRegFrag;

import java.util.List;

public class OfflineCourseListAdapter extends CourseListAdapter{
    String filter = "pending";

    public OfflineCourseListAdapter(Context c, RootFrag fragment, List<Course> courses, String filter) {
        super(c, fragment, courses);
        this.filter = filter;
    }

    @Override
    public void onBindViewHolder(final CourseCardViewHolder vh, final int position) {
        super.onBindViewHolder(vh, position);

        // The try covers only attaching the listener; exceptions thrown later inside onClick are
        // not caught here.
        try {
            if(fragment != null){
                vh.v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.hideAll();

                        FragmentManager fm = fragment.getFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.addToBackStack(null);
                        // Only the exact value "approved" opens the info screen; any other filter,
                        // including the default "pending", opens the registration screen.
                        if (filter.equals("approved")) {
                            OfflineCourseInfoFrag newFrag = OfflineCourseInfoFrag.newInstance(courses.get(position));
                            ft.replace(fragment.getChildFragID(), newFrag, "Offline Course Info").commit();
                        } else{
                            OfflineCourseRegFrag newFrag = OfflineCourseRegFrag.newInstance(courses.get(position));
                            ft.replace(fragment.getChildFragID(), newFrag, "Offline Course Info").commit();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
