/*
 * Connects ManagerAssignOfflineCourseInfoFrag's apply button to its EnrollOfflineCourse override
 * on top of the parent binding, and removes that listener in unbind.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseRegFrag_ViewBinding;

public class ManagerAssignOfflineCourseInfoFrag_ViewBinding extends OfflineCourseRegFrag_ViewBinding {
  private ManagerAssignOfflineCourseInfoFrag target;

  private View view7f0a044d;

  /**
   * Because it runs after super, this listener is the one left on the apply button, since
   * setOnClickListener keeps only the last listener set.
   */
  public ManagerAssignOfflineCourseInfoFrag_ViewBinding(final ManagerAssignOfflineCourseInfoFrag target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.offline_course_info_apply_btn, "method 'EnrollOfflineCourse'");
    view7f0a044d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.EnrollOfflineCourse();
      }
    });
  }

  /**
   * A second call throws IllegalStateException. The parent's unbind runs after this class's own
   * listener is cleared.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a044d.setOnClickListener(null);
    view7f0a044d = null;

    super.unbind();
  }
}
