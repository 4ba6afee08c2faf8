/*
 * Fills the submitted-video list adapter's play button and file name fields from one row view,
 * checking the type of each view. The adapter itself is the target, so each binding overwrites
 * those fields with the latest row's views; unbind nulls them and can run only once.
 */
package calvovo.ctf.smartlearning.dialog;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class SubmittedVideoDialog$SubmittedVideoListAdapter_ViewBinding implements Unbinder {
  private SubmittedVideoDialog.SubmittedVideoListAdapter target;

  public SubmittedVideoDialog$SubmittedVideoListAdapter_ViewBinding(SubmittedVideoDialog.SubmittedVideoListAdapter target,
                                               View source) {
    this.target = target;

    target.play = Utils.findRequiredViewAsType(source, R.id.submitted_video_play, "field 'play'", ImageButton.class);
    target.filename = Utils.findRequiredViewAsType(source, R.id.submitted_video_filename, "field 'filename'", TextView.class);
  }

  @Override
  public void unbind() {
    SubmittedVideoDialog.SubmittedVideoListAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.play = null;
    target.filename = null;
  }
}
