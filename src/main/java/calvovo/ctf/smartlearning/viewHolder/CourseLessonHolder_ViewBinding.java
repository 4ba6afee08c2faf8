/*
 * Assigns the icon, name and date views of a lesson row to a CourseLessonHolder by id. Each view
 * is checked against its field type, and the error names the field when one is missing. unbind
 * nulls the three fields and throws if the binding was already cleared.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class CourseLessonHolder_ViewBinding implements Unbinder {
  private CourseLessonHolder target;

  public CourseLessonHolder_ViewBinding(CourseLessonHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.course_lesson_icon, "field 'icon'", ImageView.class);
    target.name_text = Utils.findRequiredViewAsType(source, R.id.course_lesson_name_text, "field 'name_text'", TextView.class);
    target.date_text = Utils.findRequiredViewAsType(source, R.id.course_lesson_date_text, "field 'date_text'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseLessonHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name_text = null;
    target.date_text = null;
  }
}
