/*
 * Connects TwoFACheckDialog's username, password and progress fields to its inflated layout, and
 * routes the cancel and confirm clicks to its methods. unbind may be called only once; it clears
 * the fields and both listeners.
 */
package calvovo.ctf.smartlearning.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class TwoFACheckDialog_ViewBinding implements Unbinder {
  private TwoFACheckDialog target;

  private View view2131363477;

  private View view2131363478;

  @UiThread
  public TwoFACheckDialog_ViewBinding(final TwoFACheckDialog target, View source) {
    this.target = target;

    View view;
    target.username = Utils.findRequiredViewAsType(source, R.id.twofa_username_text, "field 'username'", TextView.class);
    target.pw = Utils.findRequiredViewAsType(source, R.id.twofa_password_text, "field 'pw'", TextView.class);
    // loading is found without a cast because its field is a plain View.
    target.loading = Utils.findRequiredView(source, R.id.twofa_progressBar, "field 'loading'");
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
    TwoFACheckDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.username = null;
    target.pw = null;
    target.loading = null;

    // Removing each listener releases its hold on the dialog once the dialog's view is destroyed.
    view2131363477.setOnClickListener(null);
    view2131363477 = null;
    view2131363478.setOnClickListener(null);
    view2131363478 = null;
  }
}
