/*
 * Connects ManagerOfflineCourseEnrollHistoryFrag's annotated view fields to views in an inflated
 * layout, after the parent binding has run. unbind releases them.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

public class ManagerOfflineCourseEnrollHistoryFrag_ViewBinding extends RootFrag_ViewBinding {
  private ManagerOfflineCourseEnrollHistoryFrag target;

  /**
   * Each lookup uses Butterknife's required-view helpers, which throw with the quoted field name
   * if the id is missing or the view has the wrong type.
   */
  public ManagerOfflineCourseEnrollHistoryFrag_ViewBinding(ManagerOfflineCourseEnrollHistoryFrag target,
      View source) {
    super(target, source);

    this.target = target;

    target.main = Utils.findRequiredView(source, R.id.confirm_exam_main, "field 'main'");
    target.list = Utils.findRequiredViewAsType(source, R.id.confirm_exam_list, "field 'list'", RecyclerView.class);
    target.segment = Utils.findRequiredViewAsType(source, R.id.record_group, "field 'segment'", SegmentedControl.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.record_title, "field 'title'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.record_refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ManagerOfflineCourseEnrollHistoryFrag target = this.target;
    // Clearing target makes a second unbind call fail instead of silently running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field bound above so the fragment holds no views after unbind. The parent's
    // bindings are cleared last.
    target.main = null;
    target.list = null;
    target.segment = null;
    target.title = null;
    target.refresh = null;

    super.unbind();
  }
}
