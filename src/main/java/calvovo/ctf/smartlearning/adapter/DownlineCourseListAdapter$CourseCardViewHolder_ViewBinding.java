/*
 * Looks up the image, start, title and complete views by id in a downline course row and stores
 * them in the holder's fields; unbind clears those fields again.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class DownlineCourseListAdapter$CourseCardViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which nulls it so that a second call can be detected.
   */
  private DownlineCourseListAdapter.CourseCardViewHolder target;

  public DownlineCourseListAdapter$CourseCardViewHolder_ViewBinding(
      DownlineCourseListAdapter.CourseCardViewHolder target, View source) {
    this.target = target;

    // A missing id makes the lookup throw, naming the quoted field.
    target.image = Utils.findRequiredViewAsType(source, R.id.course_item_image, "field 'image'", ImageView.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.course_item_start, "field 'start'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.course_item_title, "field 'title'", TextView.class);
    target.complete = Utils.findRequiredViewAsType(source, R.id.course_item_complete, "field 'complete'", TextView.class);
  }

  @Override
  public void unbind() {
    DownlineCourseListAdapter.CourseCardViewHolder target = this.target;
    // Only one unbind is allowed per binder; the target is detached before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.start = null;
    target.title = null;
    target.complete = null;
  }
}
