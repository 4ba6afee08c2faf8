/*
 * Binds an open-text row's question label and its answer EditText onto an EvalAdapter text holder,
 * and releases both on unbind, which may run only once.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class EvalAdapter$TextViewHolder_ViewBinding implements Unbinder {
  private EvalAdapter.TextViewHolder target;

  @UiThread
  public EvalAdapter$TextViewHolder_ViewBinding(EvalAdapter.TextViewHolder target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.text_question_content, "field 'content'", TextView.class);
    // The adapter attaches and detaches its TextWatcher on this EditText, so the view must be
    // present in text rows before any bind.
    target.ans = Utils.findRequiredViewAsType(source, R.id.text_question_ans, "field 'ans'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvalAdapter.TextViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.ans = null;
  }
}
