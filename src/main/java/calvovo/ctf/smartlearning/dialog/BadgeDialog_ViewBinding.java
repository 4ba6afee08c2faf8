/*
 * Assigns the badge dialog's box, image, name and mark views from an inflated layout into the
 * dialog's fields, looking each one up by id and checking it against its expected widget type.
 * unbind nulls those fields again and can run only once per binding.
 */
package calvovo.ctf.smartlearning.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class BadgeDialog_ViewBinding implements Unbinder {
  private BadgeDialog target;

  public BadgeDialog_ViewBinding(BadgeDialog target, View source) {
    this.target = target;

    target.box = Utils.findRequiredViewAsType(source, R.id.badge_box, "field 'box'", RelativeLayout.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.badge_badge_img, "field 'img'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.badge_name_text, "field 'name'", TextView.class);
    target.mark = Utils.findRequiredViewAsType(source, R.id.badge_mark_text, "field 'mark'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so its view fields can still be
    // nulled afterwards.
    BadgeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.box = null;
    target.img = null;
    target.name = null;
    target.mark = null;
  }
}
