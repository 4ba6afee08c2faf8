/*
 * Binds UserQRFrag's four views and connects its back button's click to dismiss through a
 * DebouncingOnClickListener. unbind clears the fields and the listener, and it throws if it is
 * called twice. It has no superclass binding to chain to.
 */
package calvovo.ctf.smartlearning.fragment.qrcheckin;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class UserQRFrag_ViewBinding implements Unbinder {
  private UserQRFrag target;

  private View viewBack;

  public UserQRFrag_ViewBinding(final UserQRFrag target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.profilestaffname, "field 'name'", TextView.class);
    target.id = Utils.findRequiredViewAsType(source, R.id.profilestaffid, "field 'id'", TextView.class);
    target.profilePic = Utils.findRequiredViewAsType(source, R.id.profilepic, "field 'profilePic'", ImageView.class);
    target.qrCodeImg = Utils.findRequiredViewAsType(source, R.id.qrcode_img, "field 'qrCodeImg'", ImageView.class);
    View view;
    // The back button has no field and is kept only so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.setting_back_btn, "method 'dismiss'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
  }

  @Override
  public void unbind() {
    UserQRFrag target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.id = null;
    target.profilePic = null;
    target.qrCodeImg = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
