/*
 * Wires the add-attachment dialog's two buttons to its openCamera and selectImage methods, and
 * keeps each button view so that unbind can later detach the listeners. Construction finds both
 * views in the inflated layout and fails if either one is absent.
 */
package calvovo.ctf.smartlearning.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class AddAttachmentDialog_ViewBinding implements Unbinder {
  private AddAttachmentDialog target;

  private View view7f0a0060;

  private View view7f0a005f;

  public AddAttachmentDialog_ViewBinding(final AddAttachmentDialog target, View source) {
    this.target = target;

    View view;
    // The description string is what the lookup reports if this id is not found in source.
    view = Utils.findRequiredView(source, R.id.add_attachment_cam_btn, "method 'openCamera'");
    view7f0a0060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCamera();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_attachment_alb_btn, "method 'selectImage'");
    view7f0a005f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectImage();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind is rejected with IllegalStateException rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a0060.setOnClickListener(null);
    view7f0a0060 = null;
    view7f0a005f.setOnClickListener(null);
    view7f0a005f = null;
  }
}
