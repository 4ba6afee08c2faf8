/*
 * Binds a lesson row's view holder to the views in its inflated layout, and releases them again.
 * The constructor finds each required child view by id and stores it, cast to the field's type, in
 * the holder. unbind nulls the same five fields and drops the holder so those views can be
 * released. Each binding object supports exactly one unbind.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class LessonListAdapter$LessonItemViewHolder_ViewBinding implements Unbinder {
  private LessonListAdapter.LessonItemViewHolder target;

  @UiThread
  public LessonListAdapter$LessonItemViewHolder_ViewBinding(
      LessonListAdapter.LessonItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row or the view is not of the
    // given class, so a layout mismatch fails when the row is created rather than on first use.
    target.icon = Utils.findRequiredViewAsType(source, R.id.course_lesson_icon, "field 'icon'", ImageView.class);
    target.name_text = Utils.findRequiredViewAsType(source, R.id.course_lesson_name_text, "field 'name_text'", TextView.class);
    target.date_text = Utils.findRequiredViewAsType(source, R.id.course_lesson_date_text, "field 'date_text'", TextView.class);
    // finish_icon is a plain View, so this lookup checks only that the view exists and does no
    // cast.
    target.finish_icon = Utils.findRequiredView(source, R.id.course_lesson_finish_btn, "field 'finish_icon'");
    target.background = Utils.findRequiredViewAsType(source, R.id.lesson_item_background, "field 'background'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonListAdapter.LessonItemViewHolder target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name_text = null;
    target.date_text = null;
    target.finish_icon = null;
    target.background = null;
  }
}
