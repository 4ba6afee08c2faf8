/*
 * Connects a LessonInfoFrag's view fields to the views in its inflated layout, and routes taps on
 * its buttons to methods of that fragment; unbind undoes all of it. The constructor calls super
 * first so the RootFrag_ViewBinding part binds its own fields, then looks up each view by id, and
 * a missing or wrongly typed view throws at bind time. Each view that has a listener is also kept
 * in a private field so unbind can still reach it after the fragment's fields are nulled. unbind
 * works once only and ends by calling super.unbind.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.customview.VideoPlayer;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class LessonInfoFrag_ViewBinding extends RootFrag_ViewBinding {
  /**
   * Non-null while bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private LessonInfoFrag target;

  /**
   * These private references are the only way unbind can reach listener-bearing views, because it
   * nulls the fragment's own fields first.
   */
  private View quizBtnView;

  private View quizRecBtnView;

  private View offlineDlBtnView;

  private View offlineClearBtnView;

  private View checkinBtnView;

  private View scormLaunchBtnView;

  private View backBtnView;

  @UiThread
  public LessonInfoFrag_ViewBinding(final LessonInfoFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType finds the id under source and casts it; the quoted text names the
    // field in the exception thrown when the view is absent or of another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.lesson_title_text, "field 'title'", TextView.class);
    target.btnBox = Utils.findRequiredView(source, R.id.btn_box, "field 'btnBox'");
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.lesson_top_title_text, "field 'topTitle'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.lesson_des_text, "field 'description'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.lesson_date_text, "field 'date'", TextView.class);
    target.task_container = Utils.findRequiredViewAsType(source, R.id.lessong_task_container, "field 'task_container'", LinearLayout.class);
    target.task_grid = Utils.findRequiredViewAsType(source, R.id.lesson_task_grid, "field 'task_grid'", RecyclerView.class);
    target.lesson_scroll = Utils.findRequiredViewAsType(source, R.id.lesson_scroll, "field 'lesson_scroll'", NestedScrollView.class);
    target.finish_icon = Utils.findRequiredViewAsType(source, R.id.lesson_info_finish_icon, "field 'finish_icon'", ImageView.class);
    // A view that is both a field and a click target is looked up once, cast into the field, kept
    // locally, and then given its listener.
    view = Utils.findRequiredView(source, R.id.lesson_quiz_button, "field 'quiz_btn' and method 'openQuiz'");
    target.quiz_btn = Utils.castView(view, R.id.lesson_quiz_button, "field 'quiz_btn'", LinearLayout.class);
    quizBtnView = view;
    // The debouncing listener drops a repeated click that comes in before the current one has been
    // handled, so a quick double tap calls openQuiz only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openQuiz();
      }
    });
    view = Utils.findRequiredView(source, R.id.lesson_quiz_record_button, "field 'quizRecBtn' and method 'openAttempt'");
    target.quizRecBtn = Utils.castView(view, R.id.lesson_quiz_record_button, "field 'quizRecBtn'", LinearLayout.class);
    quizRecBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openAttempt();
      }
    });
    target.cover_video = Utils.findRequiredViewAsType(source, R.id.lesson_cover_video, "field 'cover_video'", VideoPlayer.class);
    view = Utils.findRequiredView(source, R.id.lesson_offline_dl_btn, "field 'offline_dl_btn' and method 'downloadOfflineFile'");
    target.offline_dl_btn = Utils.castView(view, R.id.lesson_offline_dl_btn, "field 'offline_dl_btn'", Button.class);
    offlineDlBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadOfflineFile();
      }
    });
    target.cover_image = Utils.findRequiredViewAsType(source, R.id.lesson_cover_image, "field 'cover_image'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.lesson_offline_clear_btn, "field 'offline_clear_btn' and method 'clearOffline'");
    target.offline_clear_btn = Utils.castView(view, R.id.lesson_offline_clear_btn, "field 'offline_clear_btn'", Button.class);
    offlineClearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearOffline();
      }
    });
    target.refresh = Utils.findRequiredViewAsType(source, R.id.lesson_info_refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.hide_box = Utils.findRequiredViewAsType(source, R.id.lesson_info_hide_box, "field 'hide_box'", LinearLayout.class);
    // This button has two handlers: a tap calls checkin and a long press calls cheat.
    view = Utils.findRequiredView(source, R.id.lesson_info_checkin_btn, "field 'checkin_btn', method 'checkin', and method 'cheat'");
    target.checkin_btn = Utils.castView(view, R.id.lesson_info_checkin_btn, "field 'checkin_btn'", Button.class);
    checkinBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkin();
      }
    });
    // This listener is plain and not debounced; returning true consumes the long press, so Android
    // does not also fire the click listener when the finger is lifted.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.cheat();
        return true;
      }
    });
    target.main = Utils.findRequiredView(source, R.id.lesson_main_box, "field 'main'");
    target.scormLaunchBox = Utils.findRequiredViewAsType(source, R.id.lesson_scorm_launch_box, "field 'scormLaunchBox'", CardView.class);
    target.timerText = Utils.findRequiredViewAsType(source, R.id.lesson_timer_text, "field 'timerText'", TextView.class);
    // The SCORM launch and back buttons have no field in the fragment, so the view is kept only so
    // that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.lesson_scorm_launch_btn, "method 'scormLaunch'");
    scormLaunchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scormLaunch();
      }
    });
    view = Utils.findRequiredView(source, R.id.lesson_back_btn, "method 'close'");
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
    // The target is copied to a local before the check so the instance field can be cleared at
    // once.
    LessonInfoFrag target = this.target;
    // A second unbind, or an unbind after a failed bind, lands here instead of failing later on
    // null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the fragment from holding views of a hierarchy that has been
    // destroyed.
    target.title = null;
    target.btnBox = null;
    target.topTitle = null;
    target.description = null;
    target.date = null;
    target.task_container = null;
    target.task_grid = null;
    target.lesson_scroll = null;
    target.finish_icon = null;
    target.quiz_btn = null;
    target.quizRecBtn = null;
    target.cover_video = null;
    target.offline_dl_btn = null;
    target.cover_image = null;
    target.offline_clear_btn = null;
    target.refresh = null;
    target.hide_box = null;
    target.checkin_btn = null;
    target.main = null;
    target.scormLaunchBox = null;
    target.timerText = null;

    // The anonymous listeners capture the target, so each one is detached before the reference to
    // its view is dropped.
    quizBtnView.setOnClickListener(null);
    quizBtnView = null;
    quizRecBtnView.setOnClickListener(null);
    quizRecBtnView = null;
    offlineDlBtnView.setOnClickListener(null);
    offlineDlBtnView = null;
    offlineClearBtnView.setOnClickListener(null);
    offlineClearBtnView = null;
    checkinBtnView.setOnClickListener(null);
    // The check-in button had two listeners attached, so both must be cleared.
    checkinBtnView.setOnLongClickListener(null);
    checkinBtnView = null;
    scormLaunchBtnView.setOnClickListener(null);
    scormLaunchBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;

    // The base binding is released last, after this class has cleared its own fields.
    super.unbind();
  }
}
