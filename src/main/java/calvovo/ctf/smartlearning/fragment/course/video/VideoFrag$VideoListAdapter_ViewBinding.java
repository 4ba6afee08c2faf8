/*
 * ButterKnife Unbinder for the local-video row. The constructor copies the row's play button,
 * filename label and remove button onto the adapter, finding each by id in the given view. unbind
 * nulls all three and refuses a second call with IllegalStateException.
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

public class VideoFrag$VideoListAdapter_ViewBinding implements Unbinder {
  private VideoFrag.VideoListAdapter target;

  @UiThread
  public VideoFrag$VideoListAdapter_ViewBinding(VideoFrag.VideoListAdapter target, View source) {
    this.target = target;

    target.play = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'play'", ImageButton.class);
    target.filename = Utils.findRequiredViewAsType(source, R.id.video_filename, "field 'filename'", TextView.class);
    target.remove = Utils.findRequiredViewAsType(source, R.id.video_remove_btn, "field 'remove'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFrag.VideoListAdapter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields is what makes a repeated unbind hit the exception
    // above instead of touching the adapter again.
    this.target = null;

    target.play = null;
    target.filename = null;
    target.remove = null;
  }
}
