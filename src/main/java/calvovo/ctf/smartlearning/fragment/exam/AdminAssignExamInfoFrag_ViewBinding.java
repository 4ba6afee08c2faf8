/*
 * Binds the fragment's three layout views by id after the base binding has bound its own: the page
 * root, the exam list and the swipe-refresh layout. unbind nulls them and then lets the base class
 * clear its own fields. It throws if it is called a second time.
 */
package calvovo.ctf.smartlearning.fragment.exam;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class AdminAssignExamInfoFrag_ViewBinding extends RootFrag_ViewBinding {
  private AdminAssignExamInfoFrag target;

  public AdminAssignExamInfoFrag_ViewBinding(AdminAssignExamInfoFrag target, View source) {
    super(target, source);

    this.target = target;

    // The page root is bound as a plain View, so no type cast is checked.
    target.refreshLayout = Utils.findRequiredView(source, R.id.confirm_exam_info_page, "field 'refreshLayout'");
    target.list = Utils.findRequiredViewAsType(source, R.id.confirm_exam_list, "field 'list'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.confirm_info_refresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AdminAssignExamInfoFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.list = null;
    target.refresh = null;

    // Runs last, so the base fields are cleared only after this class's own fields.
    super.unbind();
  }
}
