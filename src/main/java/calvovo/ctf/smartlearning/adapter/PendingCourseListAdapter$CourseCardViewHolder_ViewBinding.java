/*
 * Connects a PendingCourseListAdapter card holder to its layout. The constructor finds the course
 * image and title views by id and stores them on the holder, and unbind nulls them so the holder
 * no longer keeps those views.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class PendingCourseListAdapter$CourseCardViewHolder_ViewBinding implements Unbinder {
    private PendingCourseListAdapter.CourseCardViewHolder target;

    @UiThread
    public PendingCourseListAdapter$CourseCardViewHolder_ViewBinding(PendingCourseListAdapter.CourseCardViewHolder target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.course_item_image, "field 'image'", ImageView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.course_item_title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        PendingCourseListAdapter.CourseCardViewHolder target = this.target;
        // Unbinding twice throws, because the first call clears the target reference before the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.title = null;
    }
}
