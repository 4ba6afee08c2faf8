/*
 * Looks up the section-header TextView in a header row's view and stores it on an EvalAdapter
 * header holder. Unbind later drops both the holder and the view reference, and may be called only
 * once after construction.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class EvalAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private EvalAdapter.HeaderViewHolder target;

  @UiThread
  public EvalAdapter$HeaderViewHolder_ViewBinding(EvalAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView, so a layout
    // mismatch shows up when the holder is built.
    target.eval_section_header = Utils.findRequiredViewAsType(source, R.id.eval_section_header, "field 'eval_section_header'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvalAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eval_section_header = null;
  }
}
