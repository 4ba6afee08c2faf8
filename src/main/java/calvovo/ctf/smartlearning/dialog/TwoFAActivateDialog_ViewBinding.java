/*
 * Attaches TwoFAActivateDialog's QR image, code field and progress view to its inflated layout,
 * and routes clicks on the image, cancel and confirm views to the dialog's methods. unbind may be
 * called only once; it clears those fields and removes the listeners through the views it kept.
 */
package calvovo.ctf.smartlearning.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class TwoFAActivateDialog_ViewBinding implements Unbinder {
  private TwoFAActivateDialog target;

  private View view2131363482;

  private View view2131363477;

  private View view2131363478;

  @UiThread
  public TwoFAActivateDialog_ViewBinding(final TwoFAActivateDialog target, View source) {
    this.target = target;

    View view;
    // The QR image is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.twofa_qr_image, "field 'qrImage' and method 'open2FAApp'");
    target.qrImage = Utils.castView(view, R.id.twofa_qr_image, "field 'qrImage'", ImageView.class);
    view2131363482 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open2FAApp();
      }
    });
    target.onePW = Utils.findRequiredViewAsType(source, R.id.twofa_onetime_text, "field 'onePW'", TextView.class);
    target.loading = Utils.findRequiredView(source, R.id.twofa_progressBar, "field 'loading'");
    // Cancel and confirm have no field on the dialog; only these binding fields keep them, so
    // unbind can reach their listeners.
    view = Utils.findRequiredView(source, R.id.twofa_cancel_btn, "method 'cancelBtn'");
    view2131363477 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.twofa_confirm_btn, "method 'confirmBtn'");
    view2131363478 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TwoFAActivateDialog target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrImage = null;
    target.onePW = null;
    target.loading = null;

    view2131363482.setOnClickListener(null);
    view2131363482 = null;
    view2131363477.setOnClickListener(null);
    view2131363477 = null;
    view2131363478.setOnClickListener(null);
    view2131363478 = null;
  }
}
