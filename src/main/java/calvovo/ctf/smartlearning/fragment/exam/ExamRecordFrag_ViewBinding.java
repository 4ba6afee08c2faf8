/*
 * Looks up each view of ExamRecordFrag's layout by id and stores it in the matching field, then
 * clears those fields on unbind. findRequiredViewAsType throws if a view is missing or has the
 * wrong type, so a layout mismatch fails at bind time instead of later.
 */
package calvovo.ctf.smartlearning.fragment.exam;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import info.hoang8f.android.segmented.SegmentedGroup;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class ExamRecordFrag_ViewBinding extends RootFrag_ViewBinding {
  private ExamRecordFrag target;

  public ExamRecordFrag_ViewBinding(ExamRecordFrag target, View source) {
    // The superclass binds RootFrag's own fields first.
    super(target, source);

    this.target = target;

    target.main = Utils.findRequiredViewAsType(source, R.id.confirm_exam_main, "field 'main'", ConstraintLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.confirm_exam_list, "field 'list'", RecyclerView.class);
    target.segment = Utils.findRequiredViewAsType(source, R.id.record_group, "field 'segment'", SegmentedGroup.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.record_title, "field 'title'", TextView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.record_refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ExamRecordFrag target = this.target;
    // A second unbind throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.list = null;
    target.segment = null;
    target.title = null;
    target.refresh = null;

    // The superclass clears its fields only after this class's own fields have been cleared.
    super.unbind();
  }
}
