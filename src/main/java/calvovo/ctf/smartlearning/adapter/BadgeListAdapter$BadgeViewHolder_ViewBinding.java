/*
 * Wires the image, amount text and name text of a badge row holder to views in its row layout, and
 * clears those references on unbind.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class BadgeListAdapter$BadgeViewHolder_ViewBinding implements Unbinder {
  private BadgeListAdapter.BadgeViewHolder target;

  public BadgeListAdapter$BadgeViewHolder_ViewBinding(BadgeListAdapter.BadgeViewHolder target,
      View source) {
    this.target = target;

    // Each view must be present under its id with the given type, or construction throws an error
    // naming the field.
    target.image = Utils.findRequiredViewAsType(source, R.id.badge_item_image, "field 'image'", ImageView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.badge_item_amount, "field 'amount'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.badge_item_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    BadgeListAdapter.BadgeViewHolder target = this.target;
    // A repeat call finds target already null and throws, so each binding can be released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.amount = null;
    target.name = null;
  }
}
