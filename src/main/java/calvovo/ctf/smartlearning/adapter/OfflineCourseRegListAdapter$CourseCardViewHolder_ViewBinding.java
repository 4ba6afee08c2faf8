/*
 * Connects the ten views of a course card to the fields of OfflineCourseRegListAdapter's card
 * holder and later clears them. The constructor finds each id in the card view and assigns it to
 * the holder. unbind drops the holder reference before nulling every field, so a second call
 * throws instead of running twice.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class OfflineCourseRegListAdapter$CourseCardViewHolder_ViewBinding implements Unbinder {
  private OfflineCourseRegListAdapter.CourseCardViewHolder target;

  @UiThread
  public OfflineCourseRegListAdapter$CourseCardViewHolder_ViewBinding(
      OfflineCourseRegListAdapter.CourseCardViewHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception mentioning the quoted field name when the layout lacks that
    // id or holds a different view type, so course_item_layout must contain all ten ids.
    target.image = Utils.findRequiredViewAsType(source, R.id.course_item_image, "field 'image'", ImageView.class);
    target.rankText = Utils.findRequiredViewAsType(source, R.id.course_item_rank_text, "field 'rankText'", TextView.class);
    // The rank box is taken as a plain View with no type check, while the other lookups are cast
    // to the widget class named in each call.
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
  @CallSuper
  public void unbind() {
    OfflineCourseRegListAdapter.CourseCardViewHolder target = this.target;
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
