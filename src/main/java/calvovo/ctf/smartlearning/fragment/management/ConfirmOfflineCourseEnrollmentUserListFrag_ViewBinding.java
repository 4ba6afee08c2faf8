/*
 * Binds the offline course enrollment confirmation fragment to its inflated layout. The
 * constructor looks up the main container, the list and the swipe-refresh view by id and assigns
 * them to the fragment's fields. It also routes taps on the approve-all button to the fragment's
 * acceptAll through a debouncing listener. unbind undoes all of this and must run only once.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class ConfirmOfflineCourseEnrollmentUserListFrag_ViewBinding extends RootFrag_ViewBinding {
  private ConfirmOfflineCourseEnrollmentUserListFrag target;

  private View approveAllButton;

  public ConfirmOfflineCourseEnrollmentUserListFrag_ViewBinding(
      final ConfirmOfflineCourseEnrollmentUserListFrag target, View source) {
    super(target, source);

    this.target = target;

    target.main = Utils.findRequiredViewAsType(source, R.id.confirm_exam_main, "field 'main'", ConstraintLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.confirm_exam_list, "field 'list'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.confirm_exam_refresh, "field 'refresh'", SwipeRefreshLayout.class);
    // The button is kept in a field only so that unbind can detach its listener later. A missing
    // view makes findRequiredView throw, and the error message names the method it was meant for.
    approveAllButton = Utils.findRequiredView(source, R.id.approve_all_btn, "method 'acceptAll'");
    approveAllButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.acceptAll();
      }
    });
  }

  @Override
  public void unbind() {
    ConfirmOfflineCourseEnrollmentUserListFrag target = this.target;
    // target is cleared on the first call, so a second unbind fails here instead of running
    // against null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.list = null;
    target.refresh = null;

    // The listener is removed before the reference is dropped, so a tap after unbinding can no
    // longer reach the fragment.
    approveAllButton.setOnClickListener(null);
    approveAllButton = null;

    // The parent binding is released last, after this class's own fields.
    super.unbind();
  }
}
