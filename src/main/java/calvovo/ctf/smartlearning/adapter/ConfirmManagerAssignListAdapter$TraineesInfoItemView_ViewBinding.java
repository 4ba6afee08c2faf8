/*
 * Wires the name and email text views of a manager-assign row holder to views in its row layout,
 * and clears those references on unbind.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ConfirmManagerAssignListAdapter$TraineesInfoItemView_ViewBinding implements Unbinder {
  private ConfirmManagerAssignListAdapter.TraineesInfoItemView target;

  public ConfirmManagerAssignListAdapter$TraineesInfoItemView_ViewBinding(
      ConfirmManagerAssignListAdapter.TraineesInfoItemView target, View source) {
    this.target = target;

    // Construction throws, naming the field, if source lacks a view of this type under the id.
    target.name = Utils.findRequiredViewAsType(source, R.id.trainee_name_text, "field 'name'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.trainee_email_text, "field 'email'", TextView.class);
  }

  @Override
  public void unbind() {
    ConfirmManagerAssignListAdapter.TraineesInfoItemView target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.email = null;
  }
}
