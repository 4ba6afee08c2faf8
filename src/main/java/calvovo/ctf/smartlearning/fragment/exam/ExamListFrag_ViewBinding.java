/*
 * ButterKnife view binding for ExamListFrag. The constructor first lets the RootFrag binding bind
 * its own views, then finds each required view in source by id and stores it in the matching
 * fragment field. unbind clears those fields and the stored target before calling the base unbind,
 * so a second call fails.
 */
package calvovo.ctf.smartlearning.fragment.exam;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class ExamListFrag_ViewBinding extends RootFrag_ViewBinding {
  private ExamListFrag target;

  public ExamListFrag_ViewBinding(ExamListFrag target, View source) {
    super(target, source);

    this.target = target;

    // The quoted field name is used in the error raised when the view is missing or of another
    // type.
    target.list = Utils.findRequiredViewAsType(source, R.id.exam_enroll_list, "field 'list'", RecyclerView.class);
    target.noEnroll = Utils.findRequiredViewAsType(source, R.id.exam_no_enroll_box, "field 'noEnroll'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.exam_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.main = Utils.findRequiredView(source, R.id.exam_main_box, "field 'main'");
    target.paperSpinner = Utils.findRequiredViewAsType(source, R.id.paper_spinner, "field 'paperSpinner'", Spinner.class);
    target.modeSpinner = Utils.findRequiredViewAsType(source, R.id.mode_spinner, "field 'modeSpinner'", Spinner.class);
    target.monthSpinner = Utils.findRequiredViewAsType(source, R.id.month_spinner, "field 'monthSpinner'", Spinner.class);
    target.spinnerHolder = Utils.findRequiredView(source, R.id.exam_list_spinner_holder, "field 'spinnerHolder'");
  }

  @Override
  public void unbind() {
    ExamListFrag target = this.target;
    // A second unbind call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.noEnroll = null;
    target.refreshLayout = null;
    target.main = null;
    target.paperSpinner = null;
    target.modeSpinner = null;
    target.monthSpinner = null;
    target.spinnerHolder = null;

    super.unbind();
  }
}
