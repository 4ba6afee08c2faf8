/*
 * Binds MockExamListFrag's main box, refresh layout and RecyclerView, plus the progress button's
 * click, to the inflated layout, and undoes all of it in unbind.
 */
package calvovo.ctf.smartlearning.fragment.mockexam;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class MockExamListFrag_ViewBinding extends RootFrag_ViewBinding {
  private MockExamListFrag target;

  /**
   * Kept so that unbind can detach the click listener from the progress button.
   */
  private View view7f0a0403;

  public MockExamListFrag_ViewBinding(final MockExamListFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout, and the message names the field or
    // method.
    target.main = Utils.findRequiredView(source, R.id.mock_exam_list_main_box, "field 'main'");
    target.refresh = Utils.findRequiredViewAsType(source, R.id.mock_list_refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.mock_list, "field 'list'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.mock_progress_btn, "method 'openProgressPage'");
    view7f0a0403 = view;
    // The debouncing listener ignores a click that follows another too closely, so a double tap
    // does not open two progress pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openProgressPage();
      }
    });
  }

  @Override
  public void unbind() {
    MockExamListFrag target = this.target;
    // A second unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.refresh = null;
    target.list = null;

    // Detaching the listener stops the button from keeping a reference to the fragment.
    view7f0a0403.setOnClickListener(null);
    view7f0a0403 = null;

    super.unbind();
  }
}
