/*
 * Connects the name text, collapse button and background box of a theme row to a
 * CourseThemeHolder. Each view is looked up by id with a type check, and a missing one throws with
 * the field's name. unbind nulls all three fields and throws if the target has already been
 * cleared.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class CourseThemeHolder_ViewBinding implements Unbinder {
  private CourseThemeHolder target;

  public CourseThemeHolder_ViewBinding(CourseThemeHolder target, View source) {
    this.target = target;

    target.name_text = Utils.findRequiredViewAsType(source, R.id.course_theme_name_text, "field 'name_text'", TextView.class);
    target.collapse_btn = Utils.findRequiredViewAsType(source, R.id.course_theme_collapse_btn, "field 'collapse_btn'", ImageButton.class);
    target.box = Utils.findRequiredViewAsType(source, R.id.course_theme_box, "field 'box'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CourseThemeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name_text = null;
    target.collapse_btn = null;
    target.box = null;
  }
}
