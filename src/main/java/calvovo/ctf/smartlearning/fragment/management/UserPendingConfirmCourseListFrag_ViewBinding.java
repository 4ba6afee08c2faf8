/*
 * Binds UserPendingConfirmCourseListFrag's list, container, empty box, refresh layout and title to
 * its fields, and makes its back button call back(). The constructor looks up each required view
 * in source, and ButterKnife throws if one is missing. unbind reverses all of it exactly once: it
 * clears the fields, detaches the click listener, then lets RootFrag_ViewBinding clear its own
 * bindings.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class UserPendingConfirmCourseListFrag_ViewBinding extends RootFrag_ViewBinding {
  private UserPendingConfirmCourseListFrag target;

  /**
   * Kept so that unbind can remove the listener from this same view.
   */
  private View backBtnView;

  @UiThread
  public UserPendingConfirmCourseListFrag_ViewBinding(final UserPendingConfirmCourseListFrag target, View source) {
    // The parent binding handles RootFrag's own views before this class binds its fields.
    super(target, source);

    this.target = target;

    View view;
    target.list = Utils.findRequiredViewAsType(source, R.id.user_pending_course_list, "field 'list'", RecyclerView.class);
    target.box = Utils.findRequiredViewAsType(source, R.id.user_pending_course_main, "field 'box'", FrameLayout.class);
    target.noCourse = Utils.findRequiredView(source, R.id.user_pending_course_empty_box, "field 'noCourse'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.user_pending_course_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.user_pending_course_title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_pending_course_back_btn, "method 'back'");
    backBtnView = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so back() is
    // not run twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    UserPendingConfirmCourseListFrag target = this.target;
    // target is nulled just below, so a second unbind throws here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.box = null;
    target.noCourse = null;
    target.refreshLayout = null;
    target.titleText = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;

    // Parent cleanup runs last, after this class has released its own views.
    super.unbind();
  }
}
