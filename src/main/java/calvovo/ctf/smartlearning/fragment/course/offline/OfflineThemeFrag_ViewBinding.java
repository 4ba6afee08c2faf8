/*
 * Binds OfflineThemeFrag's view fields and back button to the inflated layout, and releases them
 * again. The constructor looks up each id in the source view and fails if a view is missing or has
 * the wrong type. It also routes back-button clicks to target.back(). unbind undoes every
 * assignment and may be called only once.
 */
package calvovo.ctf.smartlearning.fragment.course.offline;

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

public class OfflineThemeFrag_ViewBinding extends RootFrag_ViewBinding {
  private OfflineThemeFrag target;

  private View backBtnView;

  /**
   * The quoted field names are only used in the error text when a view is absent.
   */
  public OfflineThemeFrag_ViewBinding(final OfflineThemeFrag target, View source) {
    super(target, source);

    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.theme_course_list, "field 'list'", RecyclerView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.theme_main, "field 'main'", RelativeLayout.class);
    target.box = Utils.findRequiredViewAsType(source, R.id.theme_main_box, "field 'box'", FrameLayout.class);
    target.noCourse = Utils.findRequiredViewAsType(source, R.id.theme_no_course_box, "field 'noCourse'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.theme_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.theme_list_title_text, "field 'titleText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.theme_list_back_btn, "method 'back'");
    backBtnView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    OfflineThemeFrag target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.main = null;
    target.box = null;
    target.noCourse = null;
    target.refreshLayout = null;
    target.titleText = null;

    // Detaching the listener drops the click callback's reference to target.
    backBtnView.setOnClickListener(null);
    backBtnView = null;

    super.unbind();
  }
}
