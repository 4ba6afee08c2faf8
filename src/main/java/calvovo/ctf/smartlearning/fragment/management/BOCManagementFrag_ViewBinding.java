/*
 * Connects BOCManagementFrag's annotated fields and click methods to views in the inflated layout.
 * The constructor looks up each required view, casts the typed ones, stores them on the fragment,
 * and attaches debounced click listeners that call the fragment's open methods. The clicked views
 * are kept in fields so unbind can detach their listeners and clear every reference.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class BOCManagementFrag_ViewBinding extends RootFrag_ViewBinding {
  private BOCManagementFrag target;

  private View refBtnView;

  private View createAccBtnView;

  private View assignCourseBtnView;

  private View enrolHistoryBtnView;

  private View courseHistoryBtnView;

  @UiThread
  public BOCManagementFrag_ViewBinding(final BOCManagementFrag target, View source) {
    // The superclass binds the inherited RootFrag fields first, from the same source view.
    super(target, source);

    this.target = target;

    target.mainBox = Utils.findRequiredView(source, R.id.man_main_box, "field 'mainBox'");
    View view;
    // One view serves as both the refBtn field and the openReferTrainees click target, so it is
    // looked up once and reused.
    view = Utils.findRequiredView(source, R.id.confirm_offline_course_enrol_btn, "field 'refBtn' and method 'openReferTrainees'");
    target.refBtn = Utils.castView(view, R.id.confirm_offline_course_enrol_btn, "field 'refBtn'", CardView.class);
    refBtnView = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so one tap
    // opens a single sub-screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openReferTrainees();
      }
    });
    target.confirmEnrolCounter = Utils.findRequiredViewAsType(source, R.id.confirm_offline_course_enrol_counter, "field 'confirmEnrolCounter'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.management_refresh, "field 'refresh'", SwipeRefreshLayout.class);
    // This view backs only a click method; it is not stored on the fragment, just kept locally for
    // unbind.
    view = Utils.findRequiredView(source, R.id.create_prerecruit_acc_btn, "method 'openRegisteredTraineesConfirm'");
    createAccBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openRegisteredTraineesConfirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.manage_assign_offline_course_btn, "method 'openConfirmExam'");
    assignCourseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openConfirmExam();
      }
    });
    view = Utils.findRequiredView(source, R.id.offline_courses_enrolment_history_btn, "method 'openExamRecord'");
    enrolHistoryBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openExamRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.courses_enrolment_history_btn, "method 'openDownlineEnrolmentHistory'");
    courseHistoryBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDownlineEnrolmentHistory();
      }
    });
  }

  @Override
  public void unbind() {
    BOCManagementFrag target = this.target;
    // A second unbind throws, because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainBox = null;
    target.refBtn = null;
    target.confirmEnrolCounter = null;
    target.refresh = null;

    // Clearing the listeners stops the views from holding the fragment through the anonymous
    // callbacks after unbinding.
    refBtnView.setOnClickListener(null);
    refBtnView = null;
    createAccBtnView.setOnClickListener(null);
    createAccBtnView = null;
    assignCourseBtnView.setOnClickListener(null);
    assignCourseBtnView = null;
    enrolHistoryBtnView.setOnClickListener(null);
    enrolHistoryBtnView = null;
    courseHistoryBtnView.setOnClickListener(null);
    courseHistoryBtnView = null;

    super.unbind();
  }
}
