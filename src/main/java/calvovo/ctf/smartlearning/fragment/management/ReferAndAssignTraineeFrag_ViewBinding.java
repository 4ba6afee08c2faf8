/*
 * Links ReferAndAssignTraineeFrag's fields and click handlers to views in an inflated layout, on
 * top of the parent binding. The constructor looks up the name, email, checkbox and main views. It
 * wires the confirm button to sendRefer and the info button to showInfo. unbind reverses this.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class ReferAndAssignTraineeFrag_ViewBinding extends RootFrag_ViewBinding {
  private ReferAndAssignTraineeFrag target;

  /**
   * Both button views are kept so that unbind can detach their click listeners.
   */
  private View referBtnView;

  private View infoBtnView;

  public ReferAndAssignTraineeFrag_ViewBinding(final ReferAndAssignTraineeFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.name = Utils.findRequiredViewAsType(source, R.id.refer_name_input, "field 'name'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.refer_email_input, "field 'email'", EditText.class);
    // The confirm button is both a field and a click target, so one lookup serves both, and the
    // cast checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.confirm_offline_course_enrol_btn, "field 'referBtn' and method 'sendRefer'");
    target.referBtn = Utils.castView(view, R.id.confirm_offline_course_enrol_btn, "field 'referBtn'", Button.class);
    referBtnView = view;
    // Butterknife's debouncing listener ignores a repeat click that arrives before the previous
    // one has been handled, so sendRefer does not run twice for a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendRefer();
      }
    });
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.refer_checkbox_btn, "field 'checkBox'", CheckBox.class);
    target.main = Utils.findRequiredView(source, R.id.refer_main, "field 'main'");
    // The info button is not stored as a field. It only gets a listener that calls showInfo.
    view = Utils.findRequiredView(source, R.id.refer_info_btn, "method 'showInfo'");
    infoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInfo();
      }
    });
  }

  @Override
  public void unbind() {
    ReferAndAssignTraineeFrag target = this.target;
    // A second call to unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.email = null;
    target.referBtn = null;
    target.checkBox = null;
    target.main = null;

    // Removing the listeners drops their references to the fragment, so the views no longer call
    // into it after unbind.
    referBtnView.setOnClickListener(null);
    referBtnView = null;
    infoBtnView.setOnClickListener(null);
    infoBtnView = null;

    super.unbind();
  }
}
