/*
 * Connects ResetPasswordFrag to its inflated layout. The constructor looks up each required view
 * by id, stores the three password fields, the loading box and the back button on the fragment,
 * and attaches debounced click listeners that call close and resetPassword. unbind reverses this
 * by clearing those fields and listeners.
 */
package calvovo.ctf.smartlearning.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ResetPasswordFrag_ViewBinding implements Unbinder {
  private ResetPasswordFrag target;

  /**
   * Held separately so unbind can still remove the back-button listener after target.backBtn has
   * been cleared.
   */
  private View view7f0a0532;

  private View view7f0a0533;

  @UiThread
  public ResetPasswordFrag_ViewBinding(final ResetPasswordFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.old_pw = Utils.findRequiredViewAsType(source, R.id.reset_oldpw, "field 'old_pw'", EditText.class);
    target.new_pw = Utils.findRequiredViewAsType(source, R.id.reset_newpw, "field 'new_pw'", EditText.class);
    target.confirm_new_pw = Utils.findRequiredViewAsType(source, R.id.reset_confirm_newpw, "field 'confirm_new_pw'", EditText.class);
    target.loadingbox = Utils.findRequiredViewAsType(source, R.id.reset_loadingbox, "field 'loadingbox'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.reset_back_btn, "field 'backBtn' and method 'close'");
    target.backBtn = view;
    view7f0a0532 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    // The confirm button has no field on the fragment, so this binding holds the only reference
    // needed to remove its listener.
    view = Utils.findRequiredView(source, R.id.reset_confirm_btn, "method 'resetPassword'");
    view7f0a0533 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordFrag target = this.target;
    // target doubles as the bound flag: null means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.old_pw = null;
    target.new_pw = null;
    target.confirm_new_pw = null;
    target.loadingbox = null;
    target.backBtn = null;

    view7f0a0532.setOnClickListener(null);
    view7f0a0532 = null;
    view7f0a0533.setOnClickListener(null);
    view7f0a0533 = null;
  }
}
