/*
 * Binds ForgotPasswordFrag's ID field and three buttons. The two back buttons call dismiss and
 * dismiss1, and the confirm button calls forgotPassword, each through a debounced listener. unbind
 * clears the field and listeners and may run only once.
 */
package calvovo.ctf.smartlearning.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ForgotPasswordFrag_ViewBinding implements Unbinder {
  private ForgotPasswordFrag target;

  private View forgetBackBtnView;

  private View settingBackBtn1View;

  private View forgetConfirmBtnView;

  public ForgotPasswordFrag_ViewBinding(final ForgotPasswordFrag target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its ID is missing, so the layout must contain the field and
    // all three buttons.
    target.id = Utils.findRequiredViewAsType(source, R.id.forget_id, "field 'id'", EditText.class);
    view = Utils.findRequiredView(source, R.id.forget_back_btn, "method 'dismiss'");
    forgetBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_back_btn1, "method 'dismiss1'");
    settingBackBtn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss1();
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_confirm_btn, "method 'forgotPassword'");
    forgetConfirmBtnView = view;
    // The debounced listener drops a repeated tap that comes before the previous one is handled,
    // so a quick double tap on confirm does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPassword();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPasswordFrag target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's id field is null, so it must not be read once the view is
    // destroyed.
    target.id = null;

    forgetBackBtnView.setOnClickListener(null);
    forgetBackBtnView = null;
    settingBackBtn1View.setOnClickListener(null);
    settingBackBtn1View = null;
    forgetConfirmBtnView.setOnClickListener(null);
    forgetConfirmBtnView = null;
  }
}
