/*
 * Binds a QRResultFrag to its layout. The constructor stores the WebView, title text and open-in
 * button in the fragment, and attaches debouncing click listeners that call webBack, webNext,
 * webStop, webReload and close. unbind, which the fragment calls from onDestroyView, clears those
 * fields and detaches the listeners, and it can run only once per binding.
 */
package calvovo.ctf.smartlearning.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class QRResultFrag_ViewBinding implements Unbinder {
  private QRResultFrag target;

  /**
   * These views hold a click listener and are kept only so unbind can remove it.
   */
  private View view7f0a00bd;

  private View view7f0a00be;

  private View view7f0a00c0;

  private View view7f0a00bf;

  private View view7f0a04c9;

  /**
   * Every lookup is required, so a layout without one of these ids, or with a different view
   * class, makes the constructor throw with the quoted field or method named in the message. The
   * listeners capture target, so the views keep the fragment reachable until unbind.
   */
  public QRResultFrag_ViewBinding(final QRResultFrag target, View source) {
    this.target = target;

    View view;
    target.web = Utils.findRequiredViewAsType(source, R.id.qr_result_web, "field 'web'", WebView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.qr_result_title, "field 'titleText'", TextView.class);
    target.openin = Utils.findRequiredViewAsType(source, R.id.qr_result_openin_btn, "field 'openin'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.btn_qr_back, "method 'webBack'");
    view7f0a00bd = view;
    // A click arriving before the debounce re-enable post runs is dropped, so a double tap on back
    // steps back one page, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.webBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qr_next, "method 'webNext'");
    view7f0a00be = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.webNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qr_stop, "method 'webStop'");
    view7f0a00c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.webStop();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_qr_refresh, "method 'webReload'");
    view7f0a00bf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.webReload();
      }
    });
    view = Utils.findRequiredView(source, R.id.qr_result_back_btn, "method 'close'");
    view7f0a04c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call finds target null and throws IllegalStateException. Because the fragment's web
    // is nulled below, a later call to close skips its WebView cleanup.
    QRResultFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.web = null;
    target.titleText = null;
    target.openin = null;

    // Each listener is cleared before its view field is released, which drops the view's reference
    // to the fragment.
    view7f0a00bd.setOnClickListener(null);
    view7f0a00bd = null;
    view7f0a00be.setOnClickListener(null);
    view7f0a00be = null;
    view7f0a00c0.setOnClickListener(null);
    view7f0a00c0 = null;
    view7f0a00bf.setOnClickListener(null);
    view7f0a00bf = null;
    view7f0a04c9.setOnClickListener(null);
    view7f0a04c9 = null;
  }
}
