/*
 * Copies the views of an inflated trainee row into the holder's fields, and clears those fields on
 * unbind. Only the name text is required. The other four views may be missing from a row layout,
 * and their fields are then left null.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class TraineesListAdapter$TraineesInfoItemView_ViewBinding implements Unbinder {
  /**
   * Kept only so that unbind can reach the holder; it is set to null after the first unbind, which
   * marks the binding as cleared.
   */
  private TraineesListAdapter.TraineesInfoItemView target;

  public TraineesListAdapter$TraineesInfoItemView_ViewBinding(TraineesListAdapter.TraineesInfoItemView target,
      View source) {
    this.target = target;

    // A required lookup fails when the id is missing, so every row layout must contain the name
    // text.
    target.name = Utils.findRequiredViewAsType(source, R.id.trainee_name_text, "field 'name'", TextView.class);
    target.infoBtn = Utils.findOptionalViewAsType(source, R.id.trainee_info_btn, "field 'infoBtn'", CardView.class);
    target.acceptBtn = Utils.findOptionalViewAsType(source, R.id.trainee_accept_btn, "field 'acceptBtn'", TextView.class);
    target.validDate = Utils.findOptionalViewAsType(source, R.id.trainee_valid_date, "field 'validDate'", TextView.class);
    target.type = Utils.findOptionalViewAsType(source, R.id.trainee_type_text, "field 'type'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TraineesListAdapter.TraineesInfoItemView target = this.target;
    // A second call finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.infoBtn = null;
    target.acceptBtn = null;
    target.validDate = null;
    target.type = null;
  }
}
