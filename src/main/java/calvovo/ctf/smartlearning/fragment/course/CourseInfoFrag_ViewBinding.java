/*
 * Wires a CourseInfoFrag's fields to views in its layout and sends seven button clicks to the
 * fragment's methods, then undoes that wiring on unbind. The constructor first lets
 * RootFrag_ViewBinding bind the shared fields, then looks up each id under source. A required
 * lookup fails with an error naming the field if the view is absent or of another type.
 * prerequisitesText is the one view allowed to be missing, and is then left null. The clicked
 * views are also kept in private fields here, so unbind can detach their listeners after the
 * fragment's fields are cleared.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class CourseInfoFrag_ViewBinding extends RootFrag_ViewBinding {
  /**
   * Set to null by unbind; a null value here is how a second unbind call is caught.
   */
  private CourseInfoFrag target;

  /**
   * Each of these View fields holds a clicked view apart from the fragment's own field. unbind
   * clears the fragment's fields first and still needs these to remove the listeners. backBtnView
   * has no fragment field at all.
   */
  private View quizBtnView;

  private View quizRecBtnView;

  private View evalBtnView;

  private View offlineDlBtnView;

  private View offlineClearBtnView;

  private View enrollBtnView;

  private View backBtnView;

  public CourseInfoFrag_ViewBinding(final CourseInfoFrag target, View source) {
    // The parent binding runs first, so the RootFrag fields are set before the course-specific
    // ones below.
    super(target, source);

    this.target = target;

    // Reused for each view that is both stored and clicked: it is looked up once, cast into the
    // fragment field, remembered for unbind and given its listener.
    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.course_top_title_text, "field 'title'", TextView.class);
    target.btnBox = Utils.findRequiredView(source, R.id.btn_box, "field 'btnBox'");
    target.titleText = Utils.findRequiredViewAsType(source, R.id.course_title_text, "field 'titleText'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.course_des_text, "field 'description'", TextView.class);
    target.lesson_list = Utils.findRequiredViewAsType(source, R.id.course_info_lesson_linear, "field 'lesson_list'", RecyclerView.class);
    target.info_box = Utils.findRequiredView(source, R.id.course_info_box, "field 'info_box'");
    target.finish_icon = Utils.findRequiredViewAsType(source, R.id.course_finish_icon, "field 'finish_icon'", ImageView.class);
    target.compulsory_icon_box = Utils.findRequiredViewAsType(source, R.id.course_description_compulsory_icon_box, "field 'compulsory_icon_box'", LinearLayout.class);
    target.recommend_icon_box = Utils.findRequiredViewAsType(source, R.id.course_description_recommend_icon_box, "field 'recommend_icon_box'", LinearLayout.class);
    target.description_icon_box = Utils.findRequiredViewAsType(source, R.id.course_description_icon_box, "field 'description_icon_box'", LinearLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.course_info_cover_img, "field 'cover'", ImageView.class);
    // The description names both the field and the handler, so an error for a missing id says
    // which binding broke.
    view = Utils.findRequiredView(source, R.id.course_quiz_btn, "field 'quiz_btn' and method 'openQuiz'");
    target.quiz_btn = Utils.castView(view, R.id.course_quiz_btn, "field 'quiz_btn'", LinearLayout.class);
    quizBtnView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending, so rapid repeat taps do not call openQuiz twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openQuiz();
      }
    });
    view = Utils.findRequiredView(source, R.id.course_quiz_record_button, "field 'quizRecBtn' and method 'openAttempt'");
    target.quizRecBtn = Utils.castView(view, R.id.course_quiz_record_button, "field 'quizRecBtn'", LinearLayout.class);
    quizRecBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAttempt();
      }
    });
    view = Utils.findRequiredView(source, R.id.course_eval_btn, "field 'eval_btn' and method 'openEval'");
    target.eval_btn = Utils.castView(view, R.id.course_eval_btn, "field 'eval_btn'", LinearLayout.class);
    evalBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openEval();
      }
    });
    view = Utils.findRequiredView(source, R.id.course_offline_dl_btn, "field 'offline_dl_btn' and method 'offlineDownload'");
    // Unlike the LinearLayout buttons above, this view is cast to Button, so the layout must
    // declare a Button or a subclass under this id.
    target.offline_dl_btn = Utils.castView(view, R.id.course_offline_dl_btn, "field 'offline_dl_btn'", Button.class);
    offlineDlBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.offlineDownload();
      }
    });
    target.refresh = Utils.findRequiredViewAsType(source, R.id.course_info_refresh, "field 'refresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.course_offline_clear_btn, "field 'offline_clear_btn' and method 'clearOffline'");
    target.offline_clear_btn = Utils.castView(view, R.id.course_offline_clear_btn, "field 'offline_clear_btn'", ImageButton.class);
    offlineClearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearOffline();
      }
    });
    target.like_btn = Utils.findRequiredViewAsType(source, R.id.course_like_btn, "field 'like_btn'", ImageButton.class);
    target.like_text = Utils.findRequiredViewAsType(source, R.id.course_like_text, "field 'like_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.course_info_enroll_btn, "field 'enrollBtn' and method 'enrollCourse'");
    target.enrollBtn = Utils.castView(view, R.id.course_info_enroll_btn, "field 'enrollBtn'", Button.class);
    enrollBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enrollCourse();
      }
    });
    target.hide_box = Utils.findRequiredViewAsType(source, R.id.course_info_hide_box, "field 'hide_box'", LinearLayout.class);
    target.like_box = Utils.findRequiredViewAsType(source, R.id.course_like_box, "field 'like_box'", LinearLayout.class);
    target.dueday = Utils.findRequiredViewAsType(source, R.id.course_dueday_text, "field 'dueday'", TextView.class);
    target.timerText = Utils.findRequiredViewAsType(source, R.id.course_timer_text, "field 'timerText'", TextView.class);
    // This is the only optional lookup. A layout without this id leaves prerequisitesText null
    // instead of failing, so the fragment has to null-check it before use.
    target.prerequisitesText = Utils.findOptionalViewAsType(source, R.id.course_prerequisites_text, "field 'prerequisitesText'", TextView.class);
    target.mainBox = Utils.findRequiredView(source, R.id.course_info_main, "field 'mainBox'");
    // The back button is bound only to close(); the fragment holds no field for it.
    view = Utils.findRequiredView(source, R.id.course_back_btn, "method 'close'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    CourseInfoFrag target = this.target;
    // A second unbind throws here rather than going on to work with fields that were already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.btnBox = null;
    target.titleText = null;
    target.description = null;
    target.lesson_list = null;
    target.info_box = null;
    target.finish_icon = null;
    target.compulsory_icon_box = null;
    target.recommend_icon_box = null;
    target.description_icon_box = null;
    target.cover = null;
    target.quiz_btn = null;
    target.quizRecBtn = null;
    target.eval_btn = null;
    target.offline_dl_btn = null;
    target.refresh = null;
    target.offline_clear_btn = null;
    target.like_btn = null;
    target.like_text = null;
    target.enrollBtn = null;
    target.hide_box = null;
    target.like_box = null;
    target.dueday = null;
    target.timerText = null;
    target.prerequisitesText = null;
    target.mainBox = null;

    // Removing the listeners drops the views' references to the anonymous listener classes, which
    // capture target.
    quizBtnView.setOnClickListener(null);
    quizBtnView = null;
    quizRecBtnView.setOnClickListener(null);
    quizRecBtnView = null;
    evalBtnView.setOnClickListener(null);
    evalBtnView = null;
    offlineDlBtnView.setOnClickListener(null);
    offlineDlBtnView = null;
    offlineClearBtnView.setOnClickListener(null);
    offlineClearBtnView = null;
    enrollBtnView.setOnClickListener(null);
    enrollBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;

    // The parent unbind runs last, the reverse of the constructor's order.
    super.unbind();
  }
}
