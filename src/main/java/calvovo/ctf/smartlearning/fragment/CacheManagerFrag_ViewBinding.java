/*
 * Wires CacheManagerFrag's views: the constructor finds frame and the two buttons in the inflated
 * layout and sends back taps to close and clear-all taps to clearAll through debounced listeners.
 * unbind undoes all of this and may run only once.
 */
package calvovo.ctf.smartlearning.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class CacheManagerFrag_ViewBinding implements Unbinder {
  private CacheManagerFrag target;

  private View managerBackBtnView;

  private View managerClearallView;

  public CacheManagerFrag_ViewBinding(final CacheManagerFrag target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the layout lacks an ID, so the layout must contain all three.
    target.frame = Utils.findRequiredViewAsType(source, R.id.manager_frame, "field 'frame'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.manager_back_btn, "method 'close'");
    managerBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.manager_clearall, "method 'clearAll'");
    managerClearallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearAll();
      }
    });
  }

  @Override
  public void unbind() {
    CacheManagerFrag target = this.target;
    // A second unbind throws instead of clearing bindings that are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling frame is what the fragment's background runnables test before touching the view.
    target.frame = null;

    managerBackBtnView.setOnClickListener(null);
    managerBackBtnView = null;
    managerClearallView.setOnClickListener(null);
    managerClearallView = null;
  }
}
