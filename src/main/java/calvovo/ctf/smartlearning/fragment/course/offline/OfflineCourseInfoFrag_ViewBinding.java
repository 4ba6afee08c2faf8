/*
 * Binds the withdraw button of OfflineCourseInfoFrag on top of the parent binding and routes its
 * clicks to withdrawCourse; unbind clears this class's own field and listener before delegating to
 * the parent.
 */
package calvovo.ctf.smartlearning.fragment.course.offline;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.course.CourseInfoFrag_ViewBinding;

public class OfflineCourseInfoFrag_ViewBinding extends CourseInfoFrag_ViewBinding {
  private OfflineCourseInfoFrag target;

  private View withdrawBtnView;

  @UiThread
  public OfflineCourseInfoFrag_ViewBinding(final OfflineCourseInfoFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description string only
    // feeds that error message.
    view = Utils.findRequiredView(source, R.id.course_info_withdraw_btn, "field 'withdrawBtn' and method 'withdrawCourse'");
    target.withdrawBtn = Utils.castView(view, R.id.course_info_withdraw_btn, "field 'withdrawBtn'", Button.class);
    withdrawBtnView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap opens a single
    // confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withdrawCourse();
      }
    });
  }

  @Override
  public void unbind() {
    OfflineCourseInfoFrag target = this.target;
    // A second unbind throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.withdrawBtn = null;

    withdrawBtnView.setOnClickListener(null);
    withdrawBtnView = null;

    // The parent's bindings are cleared last, after this class's own field and listener.
    super.unbind();
  }
}
