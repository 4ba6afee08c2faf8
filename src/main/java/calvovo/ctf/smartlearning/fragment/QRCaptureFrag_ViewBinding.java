/*
 * Fills QRCaptureFrag's preview and resultImage fields from the inflated view and makes a
 * back-button click call close. unbind clears both fields and the listener, and throws if it is
 * called twice. Every lookup is required, so a layout missing any of the three ids fails here at
 * bind time.
 */
package calvovo.ctf.smartlearning.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

/**
 * Binds QRCaptureFrag's preview box and result image and wires the back button to close.
 * CheckInOutQRCaptureFrag has no bindings of its own, so ButterKnife uses this one for it too.
 */
public class QRCaptureFrag_ViewBinding implements Unbinder {
  private QRCaptureFrag target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on.
   */
  private View backBtnView;

  @UiThread
  public QRCaptureFrag_ViewBinding(final QRCaptureFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType also checks the view's class; for example, a preview that is not a
    // FrameLayout fails at bind time.
    target.preview = Utils.findRequiredViewAsType(source, R.id.qr_capture_preview, "field 'preview'", FrameLayout.class);
    target.resultImage = Utils.findRequiredViewAsType(source, R.id.qr_capture_result_image, "field 'resultImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.qr_capture_back_btn, "method 'close'");
    backBtnView = view;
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
    QRCaptureFrag target = this.target;
    // The null target marks a binding that has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preview = null;
    target.resultImage = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
