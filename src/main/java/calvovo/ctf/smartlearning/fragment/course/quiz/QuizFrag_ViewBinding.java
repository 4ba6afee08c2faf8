/*
 * Binds QuizFrag's pager, tab dots, header texts, progress bar, question list and timer text from
 * the inflated view. Clicks on five views are routed to QuizFrag's close, nextPage, prePage,
 * openQuestionList and closeQuestionList. Each clicked view is also kept in a field here, so
 * unbind can remove its listener after clearing QuizFrag's fields. The constructor needs a view
 * tree that holds every id it looks up, and unbind may run once.
 */
package calvovo.ctf.smartlearning.fragment.course.quiz;

// Hand-written in the shape butterknife-compiler 10.2.3 gives, from QuizFrag's @BindView and
// @OnClick annotations (the tree has no QuizFrag_ViewBinding and no annotation processor runs).

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import calvovo.ctf.smartlearning.R;

public class QuizFrag_ViewBinding implements Unbinder {
  private QuizFrag target;

  /**
   * These keep each clicked view even where QuizFrag has no field for it, as for the list close
   * button, because unbind needs them to detach listeners.
   */
  private View viewQuizBackBtn;

  private View viewQuizNextBtn;

  private View viewQuizPreBtn;

  private View viewQuizListBox;

  private View viewQuizListCloseBtn;

  @UiThread
  public QuizFrag_ViewBinding(final QuizFrag target, View source) {
    this.target = target;

    // Reused for each clickable view in turn.
    View view;
    target.pager = Utils.findRequiredViewAsType(source, R.id.quiz_pager, "field 'pager'", ViewPager.class);
    target.dots = Utils.findRequiredViewAsType(source, R.id.quiz_dots, "field 'dots'", TabLayout.class);
    target.question_no = Utils.findRequiredViewAsType(source, R.id.quiz_question_no, "field 'question_no'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.quiz_title_text, "field 'title'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.quiz_question_progressbar, "field 'progressBar'", ProgressBar.class);
    // back_btn is a plain View in QuizFrag, so no cast is needed, unlike next_btn and pre_btn
    // below.
    view = Utils.findRequiredView(source, R.id.quiz_back_btn, "field 'back_btn' and method 'close'");
    target.back_btn = view;
    viewQuizBackBtn = view;
    // DebouncingOnClickListener ignores further clicks on debounced views until the main thread
    // has finished handling the current one, so a double tap on Back calls close once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.quiz_next_btn, "field 'next_btn' and method 'nextPage'");
    // castView throws, using the given description, if the view at quiz_next_btn is not a
    // TextView.
    target.next_btn = Utils.castView(view, R.id.quiz_next_btn, "field 'next_btn'", TextView.class);
    viewQuizNextBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextPage();
      }
    });
    view = Utils.findRequiredView(source, R.id.quiz_pre_btn, "field 'pre_btn' and method 'prePage'");
    target.pre_btn = Utils.castView(view, R.id.quiz_pre_btn, "field 'pre_btn'", TextView.class);
    viewQuizPreBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.prePage();
      }
    });
    target.list = Utils.findRequiredViewAsType(source, R.id.quiz_list, "field 'list'", ListView.class);
    view = Utils.findRequiredView(source, R.id.quiz_list_box, "field 'list_box' and method 'openQuestionList'");
    target.list_box = Utils.castView(view, R.id.quiz_list_box, "field 'list_box'", RelativeLayout.class);
    viewQuizListBox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openQuestionList();
      }
    });
    target.remainingTime = Utils.findRequiredViewAsType(source, R.id.remaining_time_text, "field 'remainingTime'", TextView.class);
    // QuizFrag has no field for the close button, so only its listener is set.
    view = Utils.findRequiredView(source, R.id.quiz_list_close_btn, "method 'closeQuestionList'");
    viewQuizListCloseBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeQuestionList();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated call stops at the check above.
    this.target = null;

    target.pager = null;
    target.dots = null;
    target.question_no = null;
    target.title = null;
    target.progressBar = null;
    target.back_btn = null;
    target.next_btn = null;
    target.pre_btn = null;
    target.list = null;
    target.list_box = null;
    target.remainingTime = null;

    // Listeners are removed so these views no longer call into QuizFrag once its fields are gone.
    viewQuizBackBtn.setOnClickListener(null);
    viewQuizBackBtn = null;
    viewQuizNextBtn.setOnClickListener(null);
    viewQuizNextBtn = null;
    viewQuizPreBtn.setOnClickListener(null);
    viewQuizPreBtn = null;
    viewQuizListBox.setOnClickListener(null);
    viewQuizListBox = null;
    viewQuizListCloseBtn.setOnClickListener(null);
    viewQuizListCloseBtn = null;
  }
}
