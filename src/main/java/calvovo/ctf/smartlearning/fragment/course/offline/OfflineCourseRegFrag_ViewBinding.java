/*
 * Attaches OfflineCourseRegFrag's view fields and click handlers to a layout found under a source
 * view, after the bindings that RootFrag_ViewBinding sets up. The constructor looks up each
 * required view by id and casts it into the fragment's matching field. It wires the apply and back
 * buttons to EnrollOfflineCourse and goBack through debouncing listeners. unbind reverses this
 * once: it nulls every field it set, detaches both listeners and then lets the superclass clear
 * its own part.
 */
package calvovo.ctf.smartlearning.fragment.course.offline;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class OfflineCourseRegFrag_ViewBinding extends RootFrag_ViewBinding {
  /**
   * Held so unbind can clear the fragment's fields; it is null after unbind, which is how a second
   * unbind is detected.
   */
  private OfflineCourseRegFrag target;

  /**
   * The apply button, kept so its click listener can be removed in unbind.
   */
  private View view2131362893;

  /**
   * The back button, kept for the same reason as the apply button.
   */
  private View view2131362909;

  public OfflineCourseRegFrag_ViewBinding(final OfflineCourseRegFrag target, View source) {
    // The superclass binds first, so its bindings exist before this constructor's lookups run.
    super(target, source);

    this.target = target;

    View view;
    target.mainBox = Utils.findRequiredViewAsType(source, R.id.offline_course_reg_main, "field 'mainBox'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.offline_course_info_title, "field 'title'", TextView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.offline_course_reg_title_text, "field 'pageTitle'", TextView.class);
    target.deadline = Utils.findRequiredViewAsType(source, R.id.offline_course_info_dead, "field 'deadline'", TextView.class);
    target.fee = Utils.findRequiredViewAsType(source, R.id.offline_course_info_fee, "field 'fee'", TextView.class);
    target.quota = Utils.findRequiredViewAsType(source, R.id.offline_course_info_quota, "field 'quota'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.offline_course_info_status, "field 'status'", TextView.class);
    target.infoPage = Utils.findRequiredViewAsType(source, R.id.offline_course_info_page, "field 'infoPage'", SwipeRefreshLayout.class);
    // Looked up once as a plain View so the same instance can be cast into applyBtn and also
    // receive the click listener; findRequiredView fails if the id is absent, and the description
    // string names the field and method that needed it.
    view = Utils.findRequiredView(source, R.id.offline_course_info_apply_btn, "field 'applyBtn' and method 'EnrollOfflineCourse'");
    target.applyBtn = Utils.castView(view, R.id.offline_course_info_apply_btn, "field 'applyBtn'", Button.class);
    view2131362893 = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap on apply calls
    // EnrollOfflineCourse once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.EnrollOfflineCourse();
      }
    });
    target.remark = Utils.findRequiredViewAsType(source, R.id.offline_course_info_remark, "field 'remark'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.offline_course_info_duration, "field 'duration'", TextView.class);
    target.prerequisites = Utils.findRequiredViewAsType(source, R.id.offline_course_info_prerequisites, "field 'prerequisites'", TextView.class);
    // Bound without a type cast, so any view class at this id is accepted.
    target.prerequisitesBox = Utils.findRequiredView(source, R.id.offline_course_info_prerequisites_box, "field 'prerequisitesBox'");
    view = Utils.findRequiredView(source, R.id.offline_course_reg_back_btn, "method 'goBack'");
    view2131362909 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind() {
    OfflineCourseRegFrag target = this.target;
    // A second unbind throws rather than touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainBox = null;
    target.title = null;
    target.pageTitle = null;
    target.deadline = null;
    target.fee = null;
    target.quota = null;
    target.status = null;
    target.infoPage = null;
    target.applyBtn = null;
    target.remark = null;
    target.duration = null;
    target.prerequisites = null;
    target.prerequisitesBox = null;

    // Listeners are detached before the references are dropped, so the buttons no longer hold the
    // fragment through their anonymous listeners.
    view2131362893.setOnClickListener(null);
    view2131362893 = null;
    view2131362909.setOnClickListener(null);
    view2131362909 = null;

    // Superclass unbinding runs last, after this class's own fields are cleared.
    super.unbind();
  }
}
