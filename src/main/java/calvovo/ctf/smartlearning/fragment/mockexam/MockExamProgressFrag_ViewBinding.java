/*
 * Binds MockExamProgressFrag's main box, RecyclerView and refresh layout from the inflated view,
 * then clears them in unbind before releasing the base binding.
 */
package calvovo.ctf.smartlearning.fragment.mockexam;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class MockExamProgressFrag_ViewBinding extends RootFrag_ViewBinding {
  private MockExamProgressFrag target;

  public MockExamProgressFrag_ViewBinding(MockExamProgressFrag target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing from the layout, and the message names the field.
    target.main = Utils.findRequiredView(source, R.id.mock_exam_progress_main_box, "field 'main'");
    target.list = Utils.findRequiredViewAsType(source, R.id.mock_progress, "field 'list'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.mock_progress_refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MockExamProgressFrag target = this.target;
    // A second unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.list = null;
    target.refresh = null;

    super.unbind();
  }
}
