/*
 * Wires four views of a manager list row into a ManagerItemHolder's fields when constructed, and
 * clears them again on unbind. Each lookup goes through Butter Knife's
 * Utils.findRequiredViewAsType, which throws if the id is absent or the view has another type. So
 * the holder's four fields are non-null from construction until unbind.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ManagerItemHolder_ViewBinding implements Unbinder {
  private ManagerItemHolder target;

  public ManagerItemHolder_ViewBinding(ManagerItemHolder target, View source) {
    this.target = target;

    target.expand_indi = Utils.<ImageView>findRequiredViewAsType(source, R.id.manager_item_expand_indi, "field 'expand_indi'", ImageView.class);
    target.remove_btn = Utils.<ImageButton>findRequiredViewAsType(source, R.id.manager_item_remove_btn, "field 'remove_btn'", ImageButton.class);
    target.name = Utils.<TextView>findRequiredViewAsType(source, R.id.manager_item_name, "field 'name'", TextView.class);
    target.size = Utils.<TextView>findRequiredViewAsType(source, R.id.manager_itme_size, "field 'size'", TextView.class);
  }

  @Override
  public void unbind() {
    ManagerItemHolder target = this.target;
    // The first unbind nulls target, so a second call sees null and throws instead of passing
    // silently; unbind must run at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expand_indi = null;
    target.remove_btn = null;
    target.name = null;
    target.size = null;
  }
}
