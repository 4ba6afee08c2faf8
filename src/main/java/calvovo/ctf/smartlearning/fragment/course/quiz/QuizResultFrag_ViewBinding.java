/*
 * Connects the nine view fields of QuizResultFrag to views in its inflated layout and later clears
 * them. The constructor looks up each view by id in source, checks its class and stores it in the
 * fragment; unbind nulls the same fields and may run only once.
 */
package calvovo.ctf.smartlearning.fragment.course.quiz;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class QuizResultFrag_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which marks the bindings as cleared.
   */
  private QuizResultFrag target;

  @UiThread
  public QuizResultFrag_ViewBinding(QuizResultFrag target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // another class; the quoted text names the field in that message. source must already hold the
    // inflated layout, which QuizResultFrag ensures by binding right after inflation.
    target.passing_score = Utils.findRequiredViewAsType(source, R.id.quiz_result_passing_score, "field 'passing_score'", TextView.class);
    target.correct_ans = Utils.findRequiredViewAsType(source, R.id.quiz_result_correct_ans, "field 'correct_ans'", TextView.class);
    target.reject_score_btn = Utils.findRequiredViewAsType(source, R.id.reject_score_btn, "field 'reject_score_btn'", LinearLayout.class);
    target.keep_score_btn = Utils.findRequiredViewAsType(source, R.id.keep_score_btn, "field 'keep_score_btn'", LinearLayout.class);
    target.rejectBtnImage = Utils.findRequiredViewAsType(source, R.id.reject_btn_image, "field 'rejectBtnImage'", ImageView.class);
    target.keepBtnImage = Utils.findRequiredViewAsType(source, R.id.keep_btn_image, "field 'keepBtnImage'", ImageView.class);
    target.rejectText = Utils.findRequiredViewAsType(source, R.id.reject_text, "field 'rejectText'", TextView.class);
    target.keepText = Utils.findRequiredViewAsType(source, R.id.keep_text, "field 'keepText'", TextView.class);
    target.quiz_result = Utils.findRequiredViewAsType(source, R.id.quiz_result, "field 'quiz_result'", CircleProgressView.class);
  }

  @Override
  public void unbind() {
    QuizResultFrag target = this.target;
    // A second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped first so this object no longer holds the fragment.
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view hierarchy; setupUI or
    // saveAns run after this would meet null fields.
    target.passing_score = null;
    target.correct_ans = null;
    target.reject_score_btn = null;
    target.keep_score_btn = null;
    target.rejectBtnImage = null;
    target.keepBtnImage = null;
    target.rejectText = null;
    target.keepText = null;
    target.quiz_result = null;
  }
}
