/*
 * Binds the checkbox, main container and disclaimer text of an ELearningTermFrag and sends taps on
 * the confirm and quit buttons to openExamList() and dismiss(). The two buttons have no fragment
 * fields, so their views are kept only here, where unbind can detach the listeners. unbind throws
 * if called a second time and finishes with the parent's unbind.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class ELearningTermFrag_ViewBinding extends RootFrag_ViewBinding {
  private ELearningTermFrag target;

  private View confirmBtnView;

  private View quitBtnView;

  public ELearningTermFrag_ViewBinding(final ELearningTermFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.offline_course_reg_term_checkbox, "field 'checkBox'", CheckBox.class);
    target.main = Utils.findRequiredView(source, R.id.reg_dis_exam_main, "field 'main'");
    target.disclaimer = Utils.findRequiredViewAsType(source, R.id.offline_course_reg_term_text, "field 'disclaimer'", TextView.class);
    // Looked up only for its click handler; a missing id fails with an error naming openExamList.
    view = Utils.findRequiredView(source, R.id.offline_course_reg_term_confirm, "method 'openExamList'");
    confirmBtnView = view;
    // Debounced, so a quick double tap does not post the close event twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openExamList();
      }
    });
    view = Utils.findRequiredView(source, R.id.offline_course_reg_term_quit, "method 'dismiss'");
    quitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
  }

  @Override
  public void unbind() {
    ELearningTermFrag target = this.target;
    // Because target is nulled on the first call, a repeated unbind is refused here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.main = null;
    target.disclaimer = null;

    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    quitBtnView.setOnClickListener(null);
    quitBtnView = null;

    super.unbind();
  }
}
