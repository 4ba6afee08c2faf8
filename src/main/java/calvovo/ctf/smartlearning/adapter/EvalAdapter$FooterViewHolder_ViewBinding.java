/*
 * Binds the footer row's submit button from an inflated row view onto an EvalAdapter footer
 * holder, and clears that reference on unbind. The constructor must run first, and unbind works
 * only once.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class EvalAdapter$FooterViewHolder_ViewBinding implements Unbinder {
  private EvalAdapter.FooterViewHolder target;

  @UiThread
  public EvalAdapter$FooterViewHolder_ViewBinding(EvalAdapter.FooterViewHolder target,
      View source) {
    this.target = target;

    target.submit = Utils.findRequiredView(source, R.id.eval_footer_submit_btn, "field 'submit'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EvalAdapter.FooterViewHolder target = this.target;
    // The local copy is taken before the field is nulled, so a second unbind finds null and throws
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submit = null;
  }
}
