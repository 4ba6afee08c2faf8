/*
 * Finds the subject name view by id, checked as a TextView, and assigns it to the holder; the
 * lookup throws, naming the field, if the id is absent. unbind nulls the field and throws if the
 * binding was already cleared.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class CourseSubjectHolder_ViewBinding implements Unbinder {
  private CourseSubjectHolder target;

  public CourseSubjectHolder_ViewBinding(CourseSubjectHolder target, View source) {
    this.target = target;

    target.subject_name_text = Utils.findRequiredViewAsType(source, R.id.course_subject_name_text, "field 'subject_name_text'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseSubjectHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subject_name_text = null;
  }
}
