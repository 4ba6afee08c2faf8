/*
 * Wires the views of a BOCLogin screen to its fields and click handlers, and releases them again,
 * using the ButterKnife runtime. The constructor looks up each view under the given root. Views
 * needed by the screen must be present, or the lookup throws with the quoted field or method name.
 * Buttons get listeners that forward to a BOCLogin method, and the view is kept in a private
 * field. unbind later nulls every target field, detaches every listener and refuses a second call.
 * The target's layout must be in place before construction, and unbind may run only once.
 */
package calvovo.ctf.smartlearning.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class BOCLogin_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind, so a null here means the bindings
   * were already released.
   */
  private BOCLogin target;

  /**
   * This field and the ones below each keep the view a listener was attached to, so unbind can
   * detach it without looking it up again.
   */
  private View loginForgetBtnView;

  private View loginBtnView;

  private View autoLoginView;

  private View fidBtnView;

  private View googleAuthBtnView;

  private View adminBackView;

  private View authSelectBackBtnView;

  private View loginAddrCalvovoBtnView;

  private View loginAddrCtfBtnView;

  private View loginAddrProView;

  private View loginLangBtnView;

  private View activateBackBtnView;

  private View enterFaBackBtnView;

  private View faCodeVerifBtnView;

  private View faActivateSubmitBtnView;

  private View faCodeVerifForgetBtnView;

  private View bocLogoView;

  private View screctBtnView;

  /**
   * Uses the window's decor view as the search root, so every lookup covers the whole activity
   * layout, which must already be inflated.
   */
  public BOCLogin_ViewBinding(BOCLogin target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in declaration order, and the first required view that is absent throws an
   * exception naming the field or method that needed it, leaving the later fields unset.
   */
  public BOCLogin_ViewBinding(final BOCLogin target, View source) {
    this.target = target;

    View view;
    target.loadingbox = Utils.findRequiredViewAsType(source, R.id.login_loadingbox, "field 'loadingbox'", RelativeLayout.class);
    // The field login_register_btn receives the view with id login_forget_btn, and that view's
    // click calls openForgotPW, so a change to either id or field must keep the two in step.
    view = Utils.findRequiredView(source, R.id.login_forget_btn, "field 'login_register_btn' and method 'openForgotPW'");
    target.login_register_btn = Utils.castView(view, R.id.login_forget_btn, "field 'login_register_btn'", TextView.class);
    loginForgetBtnView = view;
    // ButterKnife's debouncing listener drops a click that arrives before its shared enabled flag
    // is reset on the main thread, so a fast double tap runs openForgotPW once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openForgotPW();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'login_btn' and method 'simpleLogin'");
    target.login_btn = Utils.castView(view, R.id.login_btn, "field 'login_btn'", ImageButton.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.simpleLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.autoLogin, "field 'autoLogin' and method 'autoLogin'");
    target.autoLogin = Utils.castView(view, R.id.autoLogin, "field 'autoLogin'", TextView.class);
    autoLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.autoLogin();
      }
    });
    // These views are bound only as fields, with no listener, so unbind only nulls them and has
    // nothing to detach.
    target.username = Utils.findRequiredViewAsType(source, R.id.login_username_text, "field 'username'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.login_password_text, "field 'password'", EditText.class);
    target.zone_select_box = Utils.findRequiredView(source, R.id.login_zone_select_box, "field 'zone_select_box'");
    target.login_input_box = Utils.findRequiredView(source, R.id.simple_login_input_box, "field 'login_input_box'");
    target.zone_confirm = Utils.findRequiredViewAsType(source, R.id.login_zone_confirm, "field 'zone_confirm'", ImageButton.class);
    target.admin_box = Utils.findRequiredView(source, R.id.login_admin_box, "field 'admin_box'");
    target.authSelectPage = Utils.findRequiredView(source, R.id.login_select_auth_page, "field 'authSelectPage'");
    target.loginBox = Utils.findRequiredView(source, R.id.simple_login_box, "field 'loginBox'");
    // fidBtn is stored as a plain View with no cast, so any view type under fid_btn satisfies the
    // binding.
    view = Utils.findRequiredView(source, R.id.fid_btn, "field 'fidBtn' and method 'bioLogin'");
    target.fidBtn = view;
    fidBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bioLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.gauth_btn, "field 'googleAuthBtn' and method 'clickGoogleAuth'");
    target.googleAuthBtn = view;
    googleAuthBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGoogleAuth();
      }
    });
    target.enterFAPage = Utils.findRequiredView(source, R.id.login_enter_fa_page, "field 'enterFAPage'");
    target.activate2FAPage = Utils.findRequiredView(source, R.id.login_fa_activate_page, "field 'activate2FAPage'");
    view = Utils.findRequiredView(source, R.id.login_admin_back_btn, "field 'admin_back' and method 'closeAdmin'");
    target.admin_back = Utils.castView(view, R.id.login_admin_back_btn, "field 'admin_back'", ImageButton.class);
    adminBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeAdmin();
      }
    });
    target.admin_addr_text = Utils.findRequiredViewAsType(source, R.id.login_admin_addr_text, "field 'admin_addr_text'", EditText.class);
    target.qrcodeImage = Utils.findRequiredViewAsType(source, R.id.login_auth_qrcode_image, "field 'qrcodeImage'", ImageView.class);
    target.qrText = Utils.findRequiredViewAsType(source, R.id.qr_text, "field 'qrText'", TextView.class);
    target.codeText = Utils.findRequiredViewAsType(source, R.id.fa_code_enter_box, "field 'codeText'", EditText.class);
    target.verifText = Utils.findRequiredViewAsType(source, R.id.fa_code_verif_textbox, "field 'verifText'", EditText.class);
    // From here on, views are bound only for a method and have no target field, so the private
    // field is the only reference unbind can use to remove the listener.
    view = Utils.findRequiredView(source, R.id.auth_select_back_btn, "method 'switchToLoginBox'");
    authSelectBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchToLoginBox();
      }
    });
    // This view is looked up again at the end of the constructor and cast to RadioButton for
    // admin_presets, so its layout element must be a RadioButton, or that later cast throws.
    view = Utils.findRequiredView(source, R.id.login_addr_calvovo_btn, "method 'setTargetITW'");
    loginAddrCalvovoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTargetITW();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_addr_ctf_btn, "method 'setTargetCTF'");
    loginAddrCtfBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTargetCTF();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_addr_pro, "method 'setTargetPro'");
    loginAddrProView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setTargetPro();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_lang_btn, "method 'changeLang'");
    loginLangBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeLang();
      }
    });
    view = Utils.findRequiredView(source, R.id.activate_back_btn, "method 'backToSelect'");
    activateBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToSelect();
      }
    });
    view = Utils.findRequiredView(source, R.id.enter_fa_back_btn, "method 'faVerityBack'");
    enterFaBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.faVerityBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.fa_code_verif_btn, "method 'twoFAVerify'");
    faCodeVerifBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.twoFAVerify();
      }
    });
    view = Utils.findRequiredView(source, R.id.fa_activate_submit_btn, "method 'submitOnetimeCode'");
    faActivateSubmitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitOnetimeCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.fa_code_verif_forget_btn, "method 'deactivate2FA'");
    faCodeVerifForgetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deactivate2FA();
      }
    });
    // A long press, not a click, on the logo opens the admin box; returning true consumes the
    // event, so no normal click follows the long press.
    view = Utils.findRequiredView(source, R.id.boc_logo, "method 'switchToAdmin'");
    bocLogoView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.switchToAdmin();
        return true;
      }
    });
    // screct_btn is looked up with plain findViewById rather than a required lookup, so a layout
    // without it is accepted and simply gets no listener.
    view = source.findViewById(R.id.screct_btn);
    if (view != null) {
      screctBtnView = view;
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View p0) {
          target.screctBtn();
          return true;
        }
      });
    }
    // Both lookups are required and never yield null, so the filtering leaves a list of exactly
    // two RadioButtons, hong kong zone button first, then cn.
    target.zone_btns = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.zone_hk_btn, "field 'zone_btns'", RadioButton.class), Utils.findRequiredViewAsType(source, R.id.zone_cn_btn, "field 'zone_btns'", RadioButton.class));
    // The three preset views are the same ones given click listeners above, now also collected in
    // calvovo, ctf, pro order; a missing one throws before the list is built.
    target.admin_presets = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.login_addr_calvovo_btn, "field 'admin_presets'", RadioButton.class), Utils.findRequiredViewAsType(source, R.id.login_addr_ctf_btn, "field 'admin_presets'", RadioButton.class), Utils.findRequiredViewAsType(source, R.id.login_addr_pro, "field 'admin_presets'", RadioButton.class));
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before any clearing, so a second
    // unbind call hits the null check and throws.
    BOCLogin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor assigned on the target, so the activity holds no view
    // references after unbinding.
    target.loadingbox = null;
    target.login_register_btn = null;
    target.login_btn = null;
    target.autoLogin = null;
    target.username = null;
    target.password = null;
    target.zone_select_box = null;
    target.login_input_box = null;
    target.zone_confirm = null;
    target.admin_box = null;
    target.authSelectPage = null;
    target.loginBox = null;
    target.fidBtn = null;
    target.googleAuthBtn = null;
    target.enterFAPage = null;
    target.activate2FAPage = null;
    target.admin_back = null;
    target.admin_addr_text = null;
    target.qrcodeImage = null;
    target.qrText = null;
    target.codeText = null;
    target.verifText = null;
    target.zone_btns = null;
    target.admin_presets = null;

    // Each listener is removed before its view field is nulled, because the listener's inner class
    // still refers to the target.
    loginForgetBtnView.setOnClickListener(null);
    loginForgetBtnView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    autoLoginView.setOnClickListener(null);
    autoLoginView = null;
    fidBtnView.setOnClickListener(null);
    fidBtnView = null;
    googleAuthBtnView.setOnClickListener(null);
    googleAuthBtnView = null;
    adminBackView.setOnClickListener(null);
    adminBackView = null;
    authSelectBackBtnView.setOnClickListener(null);
    authSelectBackBtnView = null;
    loginAddrCalvovoBtnView.setOnClickListener(null);
    loginAddrCalvovoBtnView = null;
    loginAddrCtfBtnView.setOnClickListener(null);
    loginAddrCtfBtnView = null;
    loginAddrProView.setOnClickListener(null);
    loginAddrProView = null;
    loginLangBtnView.setOnClickListener(null);
    loginLangBtnView = null;
    activateBackBtnView.setOnClickListener(null);
    activateBackBtnView = null;
    enterFaBackBtnView.setOnClickListener(null);
    enterFaBackBtnView = null;
    faCodeVerifBtnView.setOnClickListener(null);
    faCodeVerifBtnView = null;
    faActivateSubmitBtnView.setOnClickListener(null);
    faActivateSubmitBtnView = null;
    faCodeVerifForgetBtnView.setOnClickListener(null);
    faCodeVerifForgetBtnView = null;
    // The logo had a long-click listener, not a click listener, so that is the one cleared here.
    bocLogoView.setOnLongClickListener(null);
    bocLogoView = null;
    // Matches the optional lookup in the constructor: the view is unset when the layout lacks
    // screct_btn, and an unchecked call would throw.
    if (screctBtnView != null) {
      screctBtnView.setOnLongClickListener(null);
      screctBtnView = null;
    }
  }
}
