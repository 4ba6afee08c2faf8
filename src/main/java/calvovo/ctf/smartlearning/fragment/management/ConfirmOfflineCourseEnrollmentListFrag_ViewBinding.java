/*
 * Connects a ConfirmOfflineCourseEnrollmentListFrag to its inflated layout. The constructor
 * assigns the course list, the main layout, the main and no-course boxes, the swipe-refresh layout
 * and the title text by resource id. It also attaches a debounced listener that calls back() when
 * the back button is tapped. unbind() nulls each of those fields and removes the listener before
 * it calls the superclass unbind. A second unbind() throws.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class ConfirmOfflineCourseEnrollmentListFrag_ViewBinding extends RootFrag_ViewBinding {
  /**
   * Non-null only while the bindings are active; unbind() uses that to tell whether it already
   * ran.
   */
  private ConfirmOfflineCourseEnrollmentListFrag target;

  /**
   * The back button is kept so unbind() can remove its listener without looking the view up again.
   */
  private View view7f0a0653;

  public ConfirmOfflineCourseEnrollmentListFrag_ViewBinding(
      final ConfirmOfflineCourseEnrollmentListFrag target, View source) {
    super(target, source);

    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.course_list, "field 'list'", RecyclerView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.theme_main, "field 'main'", RelativeLayout.class);
    target.box = Utils.findRequiredViewAsType(source, R.id.theme_main_box, "field 'box'", FrameLayout.class);
    target.noCourse = Utils.findRequiredViewAsType(source, R.id.theme_no_course_box, "field 'noCourse'", FrameLayout.class);
    // The list fragment also checks this field for null in onRefresh and updateUI, because posted
    // work may run after unbind has cleared it.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.theme_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.theme_list_title_text, "field 'titleText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.theme_list_back_btn, "method 'back'");
    view7f0a0653 = view;
    // The debouncing listener drops repeated taps that arrive before the first click has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    ConfirmOfflineCourseEnrollmentListFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a failure part-way through still leaves the binding
    // marked as unbound.
    this.target = null;

    target.list = null;
    target.main = null;
    target.box = null;
    target.noCourse = null;
    target.refreshLayout = null;
    target.titleText = null;

    view7f0a0653.setOnClickListener(null);
    view7f0a0653 = null;

    super.unbind();
  }
}
