/*
 * Attaches a HuntFrag to its layout by looking up the trainee RecyclerView and the
 * SwipeRefreshLayout by id and storing them in the fragment's fields. unbind nulls both before
 * releasing the parent binding and throws IllegalStateException on a second call.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class HuntFrag_ViewBinding extends RootFrag_ViewBinding {
  private HuntFrag target;

  public HuntFrag_ViewBinding(HuntFrag target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type.
    target.list = Utils.findRequiredViewAsType(source, R.id.trainees_hunt_list, "field 'list'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.hunt_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    HuntFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.refreshLayout = null;

    super.unbind();
  }
}
