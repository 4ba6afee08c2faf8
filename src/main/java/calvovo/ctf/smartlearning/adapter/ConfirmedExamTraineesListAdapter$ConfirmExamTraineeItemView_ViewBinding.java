/*
 * Wires the name text and notice icon of a confirmed-exam trainee row holder to views in its row
 * layout, and drops them on unbind.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ConfirmedExamTraineesListAdapter$ConfirmExamTraineeItemView_ViewBinding implements Unbinder {
  private ConfirmedExamTraineesListAdapter.ConfirmExamTraineeItemView target;

  public ConfirmedExamTraineesListAdapter$ConfirmExamTraineeItemView_ViewBinding(
      ConfirmedExamTraineesListAdapter.ConfirmExamTraineeItemView target, View source) {
    this.target = target;

    // Each view must be found in source under its id with the given type, or construction throws
    // naming the field.
    target.name = Utils.findRequiredViewAsType(source, R.id.trainee_name_text, "field 'name'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.trainee_notice_icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    ConfirmedExamTraineesListAdapter.ConfirmExamTraineeItemView target = this.target;
    // A second unbind sees target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.icon = null;
  }
}
