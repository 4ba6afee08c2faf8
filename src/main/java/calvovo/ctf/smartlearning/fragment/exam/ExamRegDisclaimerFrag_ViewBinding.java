/*
 * Finds the checkbox, the main view and the disclaimer text for ExamRegDisclaimerFrag, and wires
 * the confirm and quit buttons to openExamList and dismiss. The two buttons are kept in fields so
 * that unbind can detach their listeners.
 */
package calvovo.ctf.smartlearning.fragment.exam;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class ExamRegDisclaimerFrag_ViewBinding extends RootFrag_ViewBinding {
  private ExamRegDisclaimerFrag target;

  private View confirmButton;

  private View quitButton;

  /**
   * target is final so the anonymous click listeners can call it.
   */
  public ExamRegDisclaimerFrag_ViewBinding(final ExamRegDisclaimerFrag target, View source) {
    super(target, source);

    this.target = target;

    target.checkBox = Utils.findRequiredViewAsType(source, R.id.exam_reg_disclaimer_checkbox, "field 'checkBox'", CheckBox.class);
    target.main = Utils.findRequiredView(source, R.id.reg_dis_exam_main, "field 'main'");
    target.disclaimer = Utils.findRequiredViewAsType(source, R.id.exam_reg_disclaimer_text, "field 'disclaimer'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.exam_reg_disclaimer_confirm, "method 'openExamList'");
    confirmButton = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one is handled,
    // so a double tap can't push ExamListFrag twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openExamList();
      }
    });
    view = Utils.findRequiredView(source, R.id.exam_reg_disclaimer_quit, "method 'dismiss'");
    quitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
  }

  @Override
  public void unbind() {
    ExamRegDisclaimerFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.main = null;
    target.disclaimer = null;

    // Listeners are removed before the references are dropped, so the buttons no longer hold the
    // fragment after unbind.
    confirmButton.setOnClickListener(null);
    confirmButton = null;
    quitButton.setOnClickListener(null);
    quitButton = null;

    super.unbind();
  }
}
