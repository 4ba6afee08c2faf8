/*
 * Looks up the check-in dialog's badge image, name text, quote text, share button and container
 * layout in an inflated view and stores them in the dialog's fields, checking each one for its
 * widget type. unbind clears those five fields and throws if it is called a second time.
 */
package calvovo.ctf.smartlearning.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class CheckInDialog_ViewBinding implements Unbinder {
  private CheckInDialog target;

  public CheckInDialog_ViewBinding(CheckInDialog target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.checkin_badge_img, "field 'img'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.checkin_name_text, "field 'name'", TextView.class);
    target.quote = Utils.findRequiredViewAsType(source, R.id.checkin_quote, "field 'quote'", TextView.class);
    // If the view with this id is not a Button, the lookup fails instead of assigning a view of
    // the wrong type.
    target.share = Utils.findRequiredViewAsType(source, R.id.checkin_share, "field 'share'", Button.class);
    target.box = Utils.findRequiredViewAsType(source, R.id.checkinbox, "field 'box'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CheckInDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.name = null;
    target.quote = null;
    target.share = null;
    target.box = null;
  }
}
