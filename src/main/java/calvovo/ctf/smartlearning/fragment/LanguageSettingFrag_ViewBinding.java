/*
 * Connects a LanguageSettingFrag to its inflated layout. The constructor looks up each required
 * view by id, assigns it to the matching fragment field, wires debounced click listeners to the
 * fragment's handler methods, builds the button and label lists and resolves two colours. unbind
 * reverses this: it nulls those fields and removes the listeners, and it may run only once per
 * binding.
 */
package calvovo.ctf.smartlearning.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class LanguageSettingFrag_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. The null then marks the binding as cleared.
   */
  private LanguageSettingFrag target;

  /**
   * These views are kept only so unbind can remove the listeners set on them.
   */
  private View engBtnView;
  private View zhBtnView;
  private View cnBtnView;

  private View backBtnView;

  private View backBtn1View;

  public LanguageSettingFrag_ViewBinding(final LanguageSettingFrag target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or has the wrong type, and the quoted text
    // names the field in that error.
    target.version_text = Utils.findRequiredViewAsType(source, R.id.setting_version_text, "field 'version_text'", TextView.class);
    target.disclaimer = Utils.findRequiredViewAsType(source, R.id.lang_disclaimer, "field 'disclaimer'", TextView.class);

    view = Utils.findRequiredView(source, R.id.setting_eng_btn, "method 'changeLangToEng'");
    engBtnView = view;
    // A debouncing listener drops a second tap that arrives before the main thread re-enables
    // clicks, which shields updateLocale and dismiss from double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.changeLangToEng();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_zh_btn, "method 'changeLangToZh'");
    zhBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.changeLangToZh();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_cn_btn, "method 'changeLangToCn'");
    cnBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.changeLangToCn();
      }
    });

    view = Utils.findRequiredView(source, R.id.setting_back_btn, "method 'dismiss'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.dismiss();
      }
    });

    view = Utils.findRequiredView(source, R.id.setting_back_btn1, "method 'dismiss1'");
    backBtn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.dismiss1();
      }
    });

    // Because each lookup is required, the list holds all three buttons in en, zh, cn order,
    // giving them the indexes 0 to 2 that SELECT_BUTTON compares.
    target.setting_btn = Utils.listFilteringNull(
            Utils.<ImageButton>findRequiredViewAsType(source, R.id.setting_eng_btn, "field 'setting_btn'", ImageButton.class),
            Utils.<ImageButton>findRequiredViewAsType(source, R.id.setting_zh_btn, "field 'setting_btn'", ImageButton.class),
            Utils.<ImageButton>findRequiredViewAsType(source, R.id.setting_cn_btn, "field 'setting_btn'", ImageButton.class));

    target.setting_text = Utils.listFilteringNull(
              Utils.<TextView>findRequiredViewAsType(source, R.id.setting_eng_text, "field 'setting_text'", TextView.class),
              Utils.<TextView>findRequiredViewAsType(source, R.id.setting_zh_text, "field 'setting_text'", TextView.class),
              Utils.<TextView>findRequiredViewAsType(source, R.id.setting_cn_text, "field 'setting_text'", TextView.class));

    // The colours come from the root view's context, once at bind time, and are stored as plain
    // ints.
    Context context = source.getContext();
    target.black = ContextCompat.getColor(context, R.color.text_color);
    target.white = ContextCompat.getColor(context, R.color.white);
  }

    @Override
    public void unbind() {
        LanguageSettingFrag target = this.target;
        // Guards against a second unbind; reading target first makes the null check and the
        // clearing one step.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.version_text = null;
        target.disclaimer = null;

        target.setting_btn = null;
        target.setting_text = null;

        // Removing each listener stops the views from calling back into a fragment whose view is
        // gone.
        engBtnView.setOnClickListener(null);
        engBtnView = null;
        zhBtnView.setOnClickListener(null);
        zhBtnView = null;
        cnBtnView.setOnClickListener(null);
        cnBtnView = null;

        backBtnView.setOnClickListener(null);
        backBtnView = null;

        backBtn1View.setOnClickListener(null);
        backBtn1View = null;
    }
}
