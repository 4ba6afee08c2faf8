/*
 * Binds the form fragment's two container views and three EditText fields, and routes the create
 * button to onClickCreate; unbind reverses each assignment.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class CreatePreRecruitAccountFrag_ViewBinding extends RootFrag_ViewBinding {
  private CreatePreRecruitAccountFrag target;

  private View view7f0a0187;

  public CreatePreRecruitAccountFrag_ViewBinding(final CreatePreRecruitAccountFrag target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.main = Utils.findRequiredView(source, R.id.offline_course_main, "field 'main'");
    target.box = Utils.findRequiredView(source, R.id.offline_course_main_box, "field 'box'");
    // findRequiredViewAsType also casts to EditText, throwing if the view under that id has a
    // different type.
    target.last_name = Utils.findRequiredViewAsType(source, R.id.pre_recruit_last_name, "field 'last_name'", EditText.class);
    target.first_name = Utils.findRequiredViewAsType(source, R.id.pre_recruit_first_name, "field 'first_name'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.pre_recruit_email, "field 'email'", EditText.class);
    view = Utils.findRequiredView(source, R.id.create_pre_recruit_btn, "method 'onClickCreate'");
    view7f0a0187 = view;
    // Debouncing drops a rapid repeat tap before onClickCreate, which helps keep a double tap from
    // queueing two create requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreate();
      }
    });
  }

  @Override
  public void unbind() {
    CreatePreRecruitAccountFrag target = this.target;
    // Throws on a second unbind. Every field is then nulled so the fragment holds no views after
    // its view is gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.box = null;
    target.last_name = null;
    target.first_name = null;
    target.email = null;

    // The listener is cleared so the button no longer calls into the fragment.
    view7f0a0187.setOnClickListener(null);
    view7f0a0187 = null;

    super.unbind();
  }
}
