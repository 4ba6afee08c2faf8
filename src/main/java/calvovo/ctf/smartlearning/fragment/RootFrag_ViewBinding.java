/*
 * Binds the optional back_btn of a RootFrag layout: when the view exists its debounced click calls
 * back, otherwise nothing is bound, and unbind clears the listener only if one was set.
 */
package calvovo.ctf.smartlearning.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import calvovo.ctf.smartlearning.R;

public class RootFrag_ViewBinding implements Unbinder {
  private RootFrag target;

  private View view7f0a00a0;

  @UiThread
  public RootFrag_ViewBinding(final RootFrag target, View source) {
    this.target = target;

    View view;
    // A plain findViewById is used because the view may be absent; a null result leaves
    // view7f0a00a0 null.
    view = source.findViewById(R.id.back_btn);
    if (view != null) {
      view7f0a00a0 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.back();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    RootFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    if (view7f0a00a0 != null) {
      view7f0a00a0.setOnClickListener(null);
      view7f0a00a0 = null;
    }
  }
}
