/*
 * Attaches a DownlineCourseEnrollHistoryFrag to its inflated layout. The constructor looks up four
 * required views by id and stores them in the fragment's fields, and unbind nulls them again. The
 * parent binding is built before these lookups and unbound after they are cleared, so the base
 * fragment's views outlive this level. A second unbind throws IllegalStateException.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

public class DownlineCourseEnrollHistoryFrag_ViewBinding extends RootFrag_ViewBinding {
  private DownlineCourseEnrollHistoryFrag target;

  public DownlineCourseEnrollHistoryFrag_ViewBinding(DownlineCourseEnrollHistoryFrag target, View source) {
    super(target, source);

    this.target = target;

    // main is taken as a plain View with no type check, while the other three are cast to the
    // widget class their field needs.
    target.main = Utils.findRequiredView(source, R.id.confirm_exam_main, "field 'main'");
    target.list = Utils.findRequiredViewAsType(source, R.id.confirm_exam_list, "field 'list'", RecyclerView.class);
    target.segment = Utils.findRequiredViewAsType(source, R.id.record_group, "field 'segment'", SegmentedControl.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.record_refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    DownlineCourseEnrollHistoryFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.list = null;
    target.segment = null;
    target.refresh = null;

    super.unbind();
  }
}
