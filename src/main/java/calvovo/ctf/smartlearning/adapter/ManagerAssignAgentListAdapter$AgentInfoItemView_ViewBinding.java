/*
 * Binds an agent row's holder to its name, checkbox and email views by id, and releases them. The
 * constructor fills the three fields, and unbind nulls them and drops the holder. Each binding
 * object supports exactly one unbind.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ManagerAssignAgentListAdapter$AgentInfoItemView_ViewBinding implements Unbinder {
  private ManagerAssignAgentListAdapter.AgentInfoItemView target;

  @UiThread
  public ManagerAssignAgentListAdapter$AgentInfoItemView_ViewBinding(
      ManagerAssignAgentListAdapter.AgentInfoItemView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the named class; the quoted
    // field name is used in that error.
    target.name = Utils.findRequiredViewAsType(source, R.id.trainee_name_text, "field 'name'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.trainee_checkbox, "field 'checkBox'", CheckBox.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.trainee_email_text, "field 'email'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManagerAssignAgentListAdapter.AgentInfoItemView target = this.target;
    // Calling unbind twice throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.checkBox = null;
    target.email = null;
  }
}
