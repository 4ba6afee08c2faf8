/*
 * Wires WebFrag to its layout: the WebView and open-in view are stored on the fragment, and
 * open-in and the back button get debounced listeners calling openIn and close. unbind clears
 * these and throws if called twice.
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

public class WebFrag_ViewBinding implements Unbinder {
  private WebFrag target;

  private View view7f0a06d5;

  private View view7f0a06d4;

  @UiThread
  public WebFrag_ViewBinding(final WebFrag target, View source) {
    this.target = target;

    View view;
    target.web = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'web'", WebView.class);
    // openIn is both a field and a click target, so one required lookup serves both and its error
    // text names both.
    view = Utils.findRequiredView(source, R.id.web_openin, "field 'openIn' and method 'openIn'");
    target.openIn = view;
    view7f0a06d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openIn();
      }
    });
    // web_back_btn has no field on the fragment; view7f0a06d4 is the only reference used to remove
    // its listener.
    view = Utils.findRequiredView(source, R.id.web_back_btn, "method 'close'");
    view7f0a06d4 = view;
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
    WebFrag target = this.target;
    // A null target means unbind already ran, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.web = null;
    target.openIn = null;

    view7f0a06d5.setOnClickListener(null);
    view7f0a06d5 = null;
    view7f0a06d4.setOnClickListener(null);
    view7f0a06d4 = null;
  }
}
