/*
 * Assigns ReplyFrag's two views from the inflated layout and clears them on unbind.
 * findRequiredViewAsType throws if an id is missing or has the wrong view type.
 */
package calvovo.ctf.smartlearning.fragment.course.discussion;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class ReplyFrag_ViewBinding extends RootFrag_ViewBinding {
  private ReplyFrag target;

  public ReplyFrag_ViewBinding(ReplyFrag target, View source) {
    super(target, source);

    this.target = target;

    target.reply_list = Utils.findRequiredViewAsType(source, R.id.reply_list, "field 'reply_list'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.reply_refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ReplyFrag target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reply_list = null;
    target.refresh = null;

    super.unbind();
  }
}
