/*
 * Connects VideoCameraDialog to its inflated layout. The constructor looks up each required view
 * by id, casts it into the dialog's fields and attaches click listeners that call the dialog's
 * takeVideo, switchCamera, toggleFlash and close. It keeps the clickable views so that unbind can
 * detach those listeners and null the dialog's fields, after which this binding cannot be used
 * again.
 */
package calvovo.ctf.smartlearning.dialog;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.otaliastudios.cameraview.CameraView;

import calvovo.ctf.smartlearning.R;

public class VideoCameraDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks a binding that is already released.
   */
  private VideoCameraDialog target;

  /**
   * Kept only so that unbind can remove the click listener.
   */
  private View viewTakeVideo;

  private View viewSwitchCamera;

  private View viewFlashToggle;

  private View viewRecordClose;

  @UiThread
  public VideoCameraDialog_ViewBinding(final VideoCameraDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the quoted description when an id is missing from the layout,
    // so every bound id must exist in it.
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.videocamera_preview, "field 'cameraView'", CameraView.class);
    view = Utils.findRequiredView(source, R.id.take_video, "field 'mButtonVideo' and method 'takeVideo'");
    target.mButtonVideo = Utils.castView(view, R.id.take_video, "field 'mButtonVideo'", ImageButton.class);
    viewTakeVideo = view;
    // DebouncingOnClickListener ignores clicks that come in immediate succession, so a rapid
    // double tap does not start a recording and stop it at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takeVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_vcamera, "field 'mButtonSwitch' and method 'switchCamera'");
    target.mButtonSwitch = Utils.castView(view, R.id.switch_vcamera, "field 'mButtonSwitch'", ImageButton.class);
    viewSwitchCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchCamera();
      }
    });
    target.videoTime = Utils.findRequiredViewAsType(source, R.id.videotime, "field 'videoTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.video_flash_toggle, "field 'flashBtn' and method 'toggleFlash'");
    target.flashBtn = Utils.castView(view, R.id.video_flash_toggle, "field 'flashBtn'", ImageButton.class);
    viewFlashToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleFlash();
      }
    });
    // The close button has no field in the dialog and is kept here only for its listener.
    view = Utils.findRequiredView(source, R.id.video_record_close, "method 'close'");
    viewRecordClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoCameraDialog target = this.target;
    // A second call to unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cameraView = null;
    target.mButtonVideo = null;
    target.mButtonSwitch = null;
    target.videoTime = null;
    target.flashBtn = null;

    // The dialog's other fields, such as timer and the orientation listener, are left as they are.
    viewTakeVideo.setOnClickListener(null);
    viewTakeVideo = null;
    viewSwitchCamera.setOnClickListener(null);
    viewSwitchCamera = null;
    viewFlashToggle.setOnClickListener(null);
    viewFlashToggle = null;
    viewRecordClose.setOnClickListener(null);
    viewRecordClose = null;
  }
}
