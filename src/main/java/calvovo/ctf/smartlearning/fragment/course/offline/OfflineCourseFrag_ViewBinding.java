/*
 * Connects OfflineCourseFrag's views and click handlers to the inflated layout and undoes that on
 * unbind. After the parent binding, the constructor looks up main, box and four buttons with
 * findRequiredView, which throws if an id is absent. Each button's clicks are routed through a
 * DebouncingOnClickListener to one fragment method. unbind clears those fields and listeners and
 * then delegates to the parent.
 */
package calvovo.ctf.smartlearning.fragment.course.offline;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class OfflineCourseFrag_ViewBinding extends RootFrag_ViewBinding {
  /**
   * target is set to null by unbind, which is how a second unbind is detected.
   */
  private OfflineCourseFrag target;

  /**
   * The button views are kept so that unbind can remove their listeners.
   */
  private View offlineListBackBtn;

  private View enrolmentHistoryBtn;

  private View completedCoursesBtn;

  private View registrationBtn;

  @UiThread
  public OfflineCourseFrag_ViewBinding(final OfflineCourseFrag target, View source) {
    super(target, source);

    this.target = target;

    target.main = Utils.findRequiredView(source, R.id.offline_course_main, "field 'main'");
    target.box = Utils.findRequiredView(source, R.id.offline_course_main_box, "field 'box'");
    View view;
    view = Utils.findRequiredView(source, R.id.offline_course_list_back_btn, "method 'back'");
    offlineListBackBtn = view;
    // DebouncingOnClickListener drops clicks that follow one it just handled, so a double tap
    // calls the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.offline_courses_enrolment_history_btn, "method 'openOfflineCourseEnrollHistory'");
    enrolmentHistoryBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openOfflineCourseEnrollHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.completed_courses_btn, "method 'openOfflineCompleteCourse'");
    completedCoursesBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openOfflineCompleteCourse();
      }
    });
    view = Utils.findRequiredView(source, R.id.offline_courses_registration_btn, "method 'openOfflineCourseList'");
    registrationBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openOfflineCourseList();
      }
    });
  }

  @Override
  public void unbind() {
    OfflineCourseFrag target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.box = null;

    offlineListBackBtn.setOnClickListener(null);
    offlineListBackBtn = null;
    enrolmentHistoryBtn.setOnClickListener(null);
    enrolmentHistoryBtn = null;
    completedCoursesBtn.setOnClickListener(null);
    completedCoursesBtn = null;
    registrationBtn.setOnClickListener(null);
    registrationBtn = null;

    // The parent's bindings are cleared last, after this class's own.
    super.unbind();
  }
}
