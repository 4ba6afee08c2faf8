/*
 * Binds LinkAgentAccountFrag to its layout. The constructor looks up four views into the
 * fragment's fields and hooks the create and back buttons to linkAccount and back. It keeps those
 * two buttons so unbind can detach them, and unbind reverses all of this and may run only once.
 */
package calvovo.ctf.smartlearning.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class LinkAgentAccountFrag_ViewBinding implements Unbinder {
  private LinkAgentAccountFrag target;

  private View linkAccountView;

  private View backView;

  public LinkAgentAccountFrag_ViewBinding(final LinkAgentAccountFrag target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and names the field in the message.
    target.main = Utils.findRequiredView(source, R.id.offline_course_main, "field 'main'");
    target.box = Utils.findRequiredView(source, R.id.offline_course_main_box, "field 'box'");
    target.name = Utils.findRequiredViewAsType(source, R.id.pre_recruit_name, "field 'name'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email_text, "field 'email'", EditText.class);
    view = Utils.findRequiredView(source, R.id.create_pre_recruit_btn, "method 'linkAccount'");
    linkAccountView = view;
    // The debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.offline_course_list_back_btn, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    LinkAgentAccountFrag target = this.target;
    // A second unbind fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.box = null;
    target.name = null;
    target.email = null;

    // Removing the listeners stops the buttons from holding target after unbinding.
    linkAccountView.setOnClickListener(null);
    linkAccountView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
