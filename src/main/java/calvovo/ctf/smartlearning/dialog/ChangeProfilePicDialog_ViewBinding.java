/*
 * Attaches debounced click listeners to the profile-picture dialog's camera, album and remove
 * buttons, and forwards each click to openCamera, selectImage or removeImage on the target. The
 * three button views are kept in fields so unbind can remove their listeners, after which the
 * views no longer reference the dialog. Construction fails if any of the three ids is missing from
 * source.
 */
package calvovo.ctf.smartlearning.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ChangeProfilePicDialog_ViewBinding implements Unbinder {
  private ChangeProfilePicDialog target;

  private View view7f0a04bb;

  private View view7f0a04ba;

  private View view7f0a04bc;

  public ChangeProfilePicDialog_ViewBinding(final ChangeProfilePicDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.profilepic_cam_btn, "method 'openCamera'");
    view7f0a04bb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.profilepic_alb_btn, "method 'selectImage'");
    view7f0a04ba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.profilepic_remove_btn, "method 'removeImage'");
    view7f0a04bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeImage();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a repeated unbind throw before it reaches the already-nulled
    // view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a04bb.setOnClickListener(null);
    view7f0a04bb = null;
    view7f0a04ba.setOnClickListener(null);
    view7f0a04ba = null;
    view7f0a04bc.setOnClickListener(null);
    view7f0a04bc = null;
  }
}
