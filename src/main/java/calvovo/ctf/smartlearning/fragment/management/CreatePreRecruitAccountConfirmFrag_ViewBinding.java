/*
 * Wires the confirmation fragment's two container views to its fields and its confirm button to
 * onClickCreate, and undoes both on unbind.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class CreatePreRecruitAccountConfirmFrag_ViewBinding extends RootFrag_ViewBinding {
  private CreatePreRecruitAccountConfirmFrag target;

  private View view7f0a0188;

  public CreatePreRecruitAccountConfirmFrag_ViewBinding(final CreatePreRecruitAccountConfirmFrag target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the inflated layout, naming the field in
    // the message.
    target.main = Utils.findRequiredView(source, R.id.offline_course_main, "field 'main'");
    target.box = Utils.findRequiredView(source, R.id.offline_course_main_box, "field 'box'");
    view = Utils.findRequiredView(source, R.id.create_pre_recruit_confirm_btn, "method 'onClickCreate'");
    view7f0a0188 = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession before calling
    // onClickCreate.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreate();
      }
    });
  }

  @Override
  public void unbind() {
    CreatePreRecruitAccountConfirmFrag target = this.target;
    // A second unbind throws rather than repeating. target is cleared first, which marks this
    // binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.box = null;

    // The listener is removed so the button no longer calls into the fragment after unbind.
    view7f0a0188.setOnClickListener(null);
    view7f0a0188 = null;

    super.unbind();
  }
}
