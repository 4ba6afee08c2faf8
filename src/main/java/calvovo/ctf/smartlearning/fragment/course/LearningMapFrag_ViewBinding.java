/*
 * Connects LearningMapFrag's annotated fields and back button to the views of its inflated layout,
 * and undoes that on unbind. The constructor first lets the RootFrag binding run, then looks each
 * view up by id in source, throwing if one is missing or of the wrong type. unbind clears the
 * fields and the click listener, then the superclass bindings.
 */
package calvovo.ctf.smartlearning.fragment.course;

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

public class LearningMapFrag_ViewBinding extends RootFrag_ViewBinding {
  private LearningMapFrag target;

  /**
   * Kept so unbind can detach the back button's click listener.
   */
  private View view7f0a0312;

  public LearningMapFrag_ViewBinding(final LearningMapFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.list = Utils.findRequiredViewAsType(source, R.id.learning_map_course_list, "field 'list'", RecyclerView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.learning_map_main, "field 'main'", RelativeLayout.class);
    target.box = Utils.findRequiredViewAsType(source, R.id.learning_map_main_box, "field 'box'", FrameLayout.class);
    target.noCourse = Utils.findRequiredViewAsType(source, R.id.learning_map_no_course_box, "field 'noCourse'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.learning_map_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.learning_map_title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.learning_map_back_btn, "method 'back'");
    view7f0a0312 = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so a double tap calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    LearningMapFrag target = this.target;
    // A second unbind throws instead of clearing again; target is nulled right after the check so
    // that rule holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.main = null;
    target.box = null;
    target.noCourse = null;
    target.refreshLayout = null;
    target.titleText = null;

    view7f0a0312.setOnClickListener(null);
    view7f0a0312 = null;

    super.unbind();
  }
}
