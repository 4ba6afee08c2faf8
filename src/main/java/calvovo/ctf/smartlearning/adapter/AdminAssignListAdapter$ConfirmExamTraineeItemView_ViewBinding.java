/*
 * Wires the name text and notice icon of an admin row holder to the views in its row layout, and
 * drops those references again on unbind.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class AdminAssignListAdapter$ConfirmExamTraineeItemView_ViewBinding implements Unbinder {
  private AdminAssignListAdapter.ConfirmExamTraineeItemView target;

  public AdminAssignListAdapter$ConfirmExamTraineeItemView_ViewBinding(
      AdminAssignListAdapter.ConfirmExamTraineeItemView target, View source) {
    this.target = target;

    // Each lookup needs a view with this id and type inside source, or construction throws; the
    // quoted field name only labels that failure.
    target.name = Utils.findRequiredViewAsType(source, R.id.trainee_name_text, "field 'name'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.trainee_notice_icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdminAssignListAdapter.ConfirmExamTraineeItemView target = this.target;
    // Because target is nulled before the fields, a second unbind finds nothing and throws here
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.icon = null;
  }
}
