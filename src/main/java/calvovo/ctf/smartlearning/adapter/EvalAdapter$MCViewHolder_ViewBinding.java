/*
 * Wires a multiple-choice row's question text and choice container from the inflated view onto an
 * EvalAdapter MC holder. On unbind it clears both references and its target, so a second unbind
 * throws.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class EvalAdapter$MCViewHolder_ViewBinding implements Unbinder {
  private EvalAdapter.MCViewHolder target;

  @UiThread
  public EvalAdapter$MCViewHolder_ViewBinding(EvalAdapter.MCViewHolder target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.eval_mc_question_content, "field 'content'", TextView.class);
    // The container is a LinearLayout because onBindViewHolder empties it and fills it by hand
    // with one inflated view per choice on every bind.
    target.list = Utils.findRequiredViewAsType(source, R.id.eval_queation_mc_choice_list, "field 'list'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvalAdapter.MCViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.list = null;
  }
}
