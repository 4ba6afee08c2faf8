/*
 * Connects QuizFillBlankFrag's question, answer and correct-answer views to their ids in the
 * inflated layout, and clears them on unbind. Each lookup throws if its view is missing or has the
 * wrong type.
 */
package calvovo.ctf.smartlearning.fragment.course.quiz;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class QuizFillBlankFrag_ViewBinding implements Unbinder {
  private QuizFillBlankFrag target;

  @UiThread
  public QuizFillBlankFrag_ViewBinding(QuizFillBlankFrag target, View source) {
    this.target = target;

    target.questionText = Utils.findRequiredViewAsType(source, R.id.quiz_fill_blank_question_text, "field 'questionText'", TextView.class);
    target.answerText = Utils.findRequiredViewAsType(source, R.id.quiz_fill_blank_answer_text, "field 'answerText'", EditText.class);
    target.correctText = Utils.findRequiredViewAsType(source, R.id.quiz_fill_blank_correct_text, "field 'correctText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizFillBlankFrag target = this.target;
    // target is nulled by the first unbind, so a second call throws here instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionText = null;
    target.answerText = null;
    target.correctText = null;
  }
}
