/*
 * Binds the WebView and root view onto a PRURegisterFrag and wires the back button to its dismiss
 * method. The click goes through a DebouncingOnClickListener, which drops rapid repeat clicks, so
 * a quick double tap pops the back stack once. unbind nulls both fields and detaches the listener.
 * A second call to unbind throws IllegalStateException.
 */
package calvovo.ctf.smartlearning.fragment;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class PRURegisterFrag_ViewBinding implements Unbinder {
  private PRURegisterFrag target;

  /**
   * Kept so unbind can remove the listener it set.
   */
  private View backBtn;

  @UiThread
  public PRURegisterFrag_ViewBinding(final PRURegisterFrag target, View source) {
    this.target = target;

    target.web = Utils.findRequiredViewAsType(source, R.id.pruregister_web, "field 'web'", WebView.class);
    target.root = Utils.findRequiredView(source, R.id.pruregister_root, "field 'root'");
    View view;
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'dismiss'");
    backBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PRURegisterFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.web = null;
    target.root = null;

    backBtn.setOnClickListener(null);
    backBtn = null;
  }
}
