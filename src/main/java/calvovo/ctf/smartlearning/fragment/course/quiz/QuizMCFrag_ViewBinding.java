/*
 * Finds QuizMCFrag's question text and choice list in the inflated layout, and nulls both fields
 * on unbind, which throws if the bindings were already cleared.
 */
package calvovo.ctf.smartlearning.fragment.course.quiz;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class QuizMCFrag_ViewBinding implements Unbinder {
  private QuizMCFrag target;

  @UiThread
  public QuizMCFrag_ViewBinding(QuizMCFrag target, View source) {
    this.target = target;

    target.questionText = Utils.findRequiredViewAsType(source, R.id.quiz_mc_question_text, "field 'questionText'", TextView.class);
    // Must be a LinearLayout, because QuizMCFrag inflates each choice row and adds it here.
    target.choiceList = Utils.findRequiredViewAsType(source, R.id.quiz_mc_choice_list, "field 'choiceList'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuizMCFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.questionText = null;
    target.choiceList = null;
  }
}
