/*
 * Wires the name text, check box and email text of an assign-trainee row holder to views in its
 * row layout, and releases them on unbind.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class AssignTraineesListAdapter$TraineesInfoItemView_ViewBinding implements Unbinder {
  private AssignTraineesListAdapter.TraineesInfoItemView target;

  public AssignTraineesListAdapter$TraineesInfoItemView_ViewBinding(
      AssignTraineesListAdapter.TraineesInfoItemView target, View source) {
    this.target = target;

    // Every view must exist in source under its id with the stated type, or construction throws an
    // error naming the field.
    target.name = Utils.findRequiredViewAsType(source, R.id.trainee_name_text, "field 'name'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.trainee_checkbox, "field 'checkBox'", CheckBox.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.trainee_email_text, "field 'email'", TextView.class);
  }

  @Override
  public void unbind() {
    AssignTraineesListAdapter.TraineesInfoItemView target = this.target;
    // Nulling target before the fields means a repeat call throws rather than clearing the holder
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.checkBox = null;
    target.email = null;
  }
}
