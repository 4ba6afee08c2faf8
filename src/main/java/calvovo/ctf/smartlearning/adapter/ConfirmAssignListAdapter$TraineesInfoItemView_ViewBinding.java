/*
 * Wires the name and email text views of a confirm-assign row holder to views in its row layout,
 * and drops them on unbind.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ConfirmAssignListAdapter$TraineesInfoItemView_ViewBinding implements Unbinder {
  private ConfirmAssignListAdapter.TraineesInfoItemView target;

  public ConfirmAssignListAdapter$TraineesInfoItemView_ViewBinding(
      ConfirmAssignListAdapter.TraineesInfoItemView target, View source) {
    this.target = target;

    // Each lookup requires a view of the given type under that id in source, or construction
    // throws naming the field.
    target.name = Utils.findRequiredViewAsType(source, R.id.trainee_name_text, "field 'name'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.trainee_email_text, "field 'email'", TextView.class);
  }

  @Override
  public void unbind() {
    ConfirmAssignListAdapter.TraineesInfoItemView target = this.target;
    // Since target is cleared first, calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.email = null;
  }
}
