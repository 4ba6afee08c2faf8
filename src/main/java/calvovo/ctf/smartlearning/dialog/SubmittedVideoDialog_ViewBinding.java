/*
 * Looks up the submitted-video dialog's ListView by id in the inflated layout and stores it in the
 * dialog's videoList field, failing if the view is missing or is not a ListView; unbind nulls that
 * field and may run only once.
 */
package calvovo.ctf.smartlearning.dialog;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class SubmittedVideoDialog_ViewBinding implements Unbinder {
  private SubmittedVideoDialog target;

  public SubmittedVideoDialog_ViewBinding(SubmittedVideoDialog target, View source) {
    this.target = target;

    target.videoList = Utils.findRequiredViewAsType(source, R.id.submitted_video_list, "field 'videoList'", ListView.class);
  }

  @Override
  public void unbind() {
    SubmittedVideoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoList = null;
  }
}
