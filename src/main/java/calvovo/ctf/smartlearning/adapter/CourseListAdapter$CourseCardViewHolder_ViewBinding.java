/*
 * Binds the course card holder's views. On construction it looks up each child view of the source
 * view by resource id and stores it in the matching field of the holder. On unbind it nulls those
 * same fields. ButterKnife.bind in the holder's constructor creates this binder, so every field is
 * filled before that constructor returns.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class CourseListAdapter$CourseCardViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind, which uses the null to detect a repeat
   * call.
   */
  private CourseListAdapter.CourseCardViewHolder target;

  public CourseListAdapter$CourseCardViewHolder_ViewBinding(CourseListAdapter.CourseCardViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws, naming the quoted field, when that id is absent from the
    // inflated layout, so a layout lacking any of these ids cannot be bound.
    target.image = Utils.findRequiredViewAsType(source, R.id.course_item_image, "field 'image'", ImageView.class);
    target.rankText = Utils.findRequiredViewAsType(source, R.id.course_item_rank_text, "field 'rankText'", TextView.class);
    // The rank box is kept as a plain View, so no cast is made and any view type works for it.
    target.rank = Utils.findRequiredView(source, R.id.course_item_rank_box, "field 'rank'");
    target.rankIcon = Utils.findRequiredViewAsType(source, R.id.course_item_rank_icon, "field 'rankIcon'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.course_item_description, "field 'description'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.course_item_title, "field 'title'", TextView.class);
    target.icon_holder = Utils.findRequiredViewAsType(source, R.id.course_item_icon_holder, "field 'icon_holder'", LinearLayout.class);
    target.comp = Utils.findRequiredViewAsType(source, R.id.course_item_comp, "field 'comp'", RadioButton.class);
    target.finished = Utils.findRequiredViewAsType(source, R.id.course_item_finished, "field 'finished'", RadioButton.class);
    target.dueday = Utils.findRequiredViewAsType(source, R.id.course_item_dueday, "field 'dueday'", TextView.class);
  }

  @Override
  public void unbind() {
    CourseListAdapter.CourseCardViewHolder target = this.target;
    // Only one unbind is allowed per binder; the target is detached before its fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.rankText = null;
    target.rank = null;
    target.rankIcon = null;
    target.description = null;
    target.title = null;
    target.icon_holder = null;
    target.comp = null;
    target.finished = null;
    target.dueday = null;
  }
}
