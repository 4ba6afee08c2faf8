/*
 * ButterKnife Unbinder for the submitted-video row. The constructor copies the row's play button
 * and filename label onto the adapter, finding each by id in the given view. unbind nulls both
 * fields, and a second call throws IllegalStateException.
 */
package calvovo.ctf.smartlearning.fragment.course.video;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class VideoFrag$SubmittedVideoListAdapter_ViewBinding implements Unbinder {
  private VideoFrag.SubmittedVideoListAdapter target;

  @UiThread
  public VideoFrag$SubmittedVideoListAdapter_ViewBinding(VideoFrag.SubmittedVideoListAdapter target,
      View source) {
    this.target = target;

    // These lookups are required: if the row layout lacks either id, binding fails with the quoted
    // field name in the error message.
    target.play = Utils.findRequiredViewAsType(source, R.id.submitted_video_play, "field 'play'", ImageButton.class);
    target.filename = Utils.findRequiredViewAsType(source, R.id.submitted_video_filename, "field 'filename'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFrag.SubmittedVideoListAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.play = null;
    target.filename = null;
  }
}
