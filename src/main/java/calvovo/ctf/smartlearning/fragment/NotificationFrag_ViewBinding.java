/*
 * Binds the notification screen's list, empty-state label and swipe-refresh layout onto a
 * NotificationFrag and releases them again. Each lookup is required and fails at once if the id is
 * missing or has another type. unbind nulls the three fields and the stored fragment, so a second
 * call throws IllegalStateException.
 */
package calvovo.ctf.smartlearning.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class NotificationFrag_ViewBinding implements Unbinder {
  private NotificationFrag target;

  @UiThread
  public NotificationFrag_ViewBinding(NotificationFrag target, View source) {
    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.notification_list, "field 'list'", ListView.class);
    target.no = Utils.findRequiredViewAsType(source, R.id.notification_no, "field 'no'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.noti_refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.no = null;
    target.refresh = null;
  }
}
