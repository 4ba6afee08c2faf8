/*
 * ButterKnife binder that finds the settings fragment's views, assigns them to its fields and
 * routes clicks to its methods, and unbind undoes all of this. The constructor runs from
 * ButterKnife.bind in onCreateView, and unbind is called from onDestroyView.
 */
package calvovo.ctf.smartlearning.fragment;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class BOCSettingFrag_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which marks the binding as cleared.
   */
  private BOCSettingFrag target;

  /**
   * Each clickable view is kept in its own field so that unbind can remove its listener.
   */
  private View view7f0a0351;

  private View view7f0a0372;

  private View view7f0a0538;

  private View view7f0a00dc;

  private View view7f0a056a;

  public BOCSettingFrag_ViewBinding(final BOCSettingFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the
    // description string names the field in that error message.
    target.cache_size_text = Utils.findRequiredViewAsType(source, R.id.cache_size_text, "field 'cache_size_text'", TextView.class);
    target.bicToggle = Utils.findRequiredViewAsType(source, R.id.biometric_toggle, "field 'bicToggle'", Switch.class);
    target.oauthToggle = Utils.findRequiredViewAsType(source, R.id.oauth_toggle, "field 'oauthToggle'", Switch.class);
    view = Utils.findRequiredView(source, R.id.link_agent_btn, "field 'linkBtn' and method 'openLinkedAgent'");
    target.linkBtn = view;
    view7f0a0351 = view;
    // The debouncing listener drops clicks that come too soon after one it has already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openLinkedAgent();
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_btn, "method 'logout'");
    view7f0a0372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    view = Utils.findRequiredView(source, R.id.rest_pw_btn, "method 'openResetPassword'");
    view7f0a0538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openResetPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_lang_btn, "method 'openSetting'");
    view7f0a00dc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_back_btn, "method 'dismiss'");
    view7f0a056a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
  }

  @Override
  public void unbind() {
    BOCSettingFrag target = this.target;
    // A second call throws, so unbind can run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cache_size_text = null;
    target.bicToggle = null;
    target.oauthToggle = null;
    target.linkBtn = null;

    // Removing the listeners stops the views from holding references to the fragment.
    view7f0a0351.setOnClickListener(null);
    view7f0a0351 = null;
    view7f0a0372.setOnClickListener(null);
    view7f0a0372 = null;
    view7f0a0538.setOnClickListener(null);
    view7f0a0538 = null;
    view7f0a00dc.setOnClickListener(null);
    view7f0a00dc = null;
    view7f0a056a.setOnClickListener(null);
    view7f0a056a = null;
  }
}
