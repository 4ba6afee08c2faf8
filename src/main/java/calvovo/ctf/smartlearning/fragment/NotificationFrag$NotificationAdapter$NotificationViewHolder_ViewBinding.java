/*
 * Binds the six views of one notification row into a NotificationViewHolder and releases them
 * again. The constructor looks up each id under the given row view and assigns it to the holder's
 * matching field. A lookup fails at once if the view is missing or has another type. unbind clears
 * every field and the stored holder, so it can run only once; a second call throws
 * IllegalStateException.
 */
package calvovo.ctf.smartlearning.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class NotificationFrag$NotificationAdapter$NotificationViewHolder_ViewBinding implements Unbinder {
  private NotificationFrag.NotificationAdapter.NotificationViewHolder target;

  @UiThread
  public NotificationFrag$NotificationAdapter$NotificationViewHolder_ViewBinding(NotificationFrag.NotificationAdapter.NotificationViewHolder target,
      View source) {
    this.target = target;

    // The quoted field names are used only in the error raised when a lookup fails, so they name
    // the holder fields being filled.
    target.main = Utils.findRequiredViewAsType(source, R.id.noti_main, "field 'main'", RelativeLayout.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.noti_content, "field 'content'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.noti_desc, "field 'description'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.noti_date, "field 'date'", TextView.class);
    target.ind = Utils.findRequiredViewAsType(source, R.id.noti_in, "field 'ind'", ImageView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.noti_image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationFrag.NotificationAdapter.NotificationViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.content = null;
    target.description = null;
    target.date = null;
    target.ind = null;
    target.image = null;
  }
}
