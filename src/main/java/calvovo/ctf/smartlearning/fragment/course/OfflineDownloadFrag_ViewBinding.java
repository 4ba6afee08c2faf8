/*
 * Binds the list field of OfflineDownloadFrag and wires its back and download buttons to close and
 * startOfflineDownload. unbind clears the field and both listeners, and throws if it is called a
 * second time.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class OfflineDownloadFrag_ViewBinding implements Unbinder {
  private OfflineDownloadFrag target;

  private View backBtnView;

  private View dlBtnView;

  @UiThread
  public OfflineDownloadFrag_ViewBinding(final OfflineDownloadFrag target, View source) {
    this.target = target;

    // A layout without this id, or with a view of another type under it, throws here.
    target.list = Utils.findRequiredViewAsType(source, R.id.offline_item_list, "field 'list'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.offline_back_btn, "method 'close'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    // The download button has no field, so the view is kept only for unbind.
    view = Utils.findRequiredView(source, R.id.offline_dl_btn, "method 'startOfflineDownload'");
    dlBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startOfflineDownload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineDownloadFrag target = this.target;
    // The null target marks bindings that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;

    // Both listeners capture the target, so they are detached before the references are dropped.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    dlBtnView.setOnClickListener(null);
    dlBtnView = null;
  }
}
