/*
 * Wires a CourseCardViewHolder to one inflated card. The constructor finds each of the eight
 * subviews by id, checks it against the expected class and assigns it to the holder's public
 * field; unbind clears the same fields again. The constructor must run before the holder's fields
 * are used, and unbind may be called only once.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class CourseCardViewHolder_ViewBinding implements Unbinder {
  private CourseCardViewHolder target;

  public CourseCardViewHolder_ViewBinding(CourseCardViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, with the quoted field name in its message, if the id is absent or the
    // view has another type, so the layout must contain all eight ids.
    target.image = Utils.findRequiredViewAsType(source, R.id.course_item_image, "field 'image'", ImageView.class);
    target.rank = Utils.findRequiredViewAsType(source, R.id.course_item_rank_text, "field 'rank'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.course_item_description, "field 'description'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.course_item_title, "field 'title'", TextView.class);
    target.icon_holder = Utils.findRequiredViewAsType(source, R.id.course_item_icon_holder, "field 'icon_holder'", LinearLayout.class);
    target.comp = Utils.findRequiredViewAsType(source, R.id.course_item_comp, "field 'comp'", RadioButton.class);
    target.finished = Utils.findRequiredViewAsType(source, R.id.course_item_finished, "field 'finished'", RadioButton.class);
    target.dueday = Utils.findRequiredViewAsType(source, R.id.course_item_dueday, "field 'dueday'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseCardViewHolder target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.rank = null;
    target.description = null;
    target.title = null;
    target.icon_holder = null;
    target.comp = null;
    target.finished = null;
    target.dueday = null;
  }
}
