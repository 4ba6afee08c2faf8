/*
 * Binds EvalFrag to its layout. The recycler and box fields are filled from the source view, the
 * submit button calls submit, and the back button calls close. unbind clears both fields and both
 * listeners; a binding can be unbound once, and a second call throws because target is already
 * null.
 */
package calvovo.ctf.smartlearning.fragment.course;

// Hand-written in the shape butterknife-compiler 10.2.3 gives, from EvalFrag's @BindView and
// @OnClick annotations (the tree has no EvalFrag_ViewBinding and no annotation processor runs).

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class EvalFrag_ViewBinding implements Unbinder {
  private EvalFrag target;

  private View viewEvalSubmitBtn;

  private View viewEvalBackBtn;

  @UiThread
  public EvalFrag_ViewBinding(final EvalFrag target, View source) {
    this.target = target;

    View view;
    target.recycler = Utils.findRequiredViewAsType(source, R.id.eval_recycler, "field 'recycler'", RecyclerView.class);
    target.box = Utils.findRequiredViewAsType(source, R.id.eval_box, "field 'box'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.eval_submit_btn, "method 'submit'");
    viewEvalSubmitBtn = view;
    // DebouncingOnClickListener drops taps that arrive before the main thread re-enables it, so a
    // quick double tap on submit calls submit only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    // The same view local is reused for the second button; each button's view is kept in its own
    // field for unbind.
    view = Utils.findRequiredView(source, R.id.eval_back_btn, "method 'close'");
    viewEvalBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EvalFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields and listeners, so the binding already counts as used
    // even if a later step fails.
    this.target = null;

    target.recycler = null;
    target.box = null;

    viewEvalSubmitBtn.setOnClickListener(null);
    viewEvalSubmitBtn = null;
    viewEvalBackBtn.setOnClickListener(null);
    viewEvalBackBtn = null;
  }
}
