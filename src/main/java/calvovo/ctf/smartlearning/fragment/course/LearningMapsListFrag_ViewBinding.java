/*
 * Connects LearningMapsListFrag's annotated fields and back button to the views of its layout, and
 * undoes that on unbind. The constructor runs the RootFrag binding first, then finds each view by
 * id in source, throwing if one is missing or of the wrong type. unbind clears these fields and
 * the listener, then lets the superclass clear its bindings.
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

public class LearningMapsListFrag_ViewBinding extends RootFrag_ViewBinding {
  private LearningMapsListFrag target;

  /**
   * Kept so unbind can detach the back button's listener.
   */
  private View view7f0a0316;

  public LearningMapsListFrag_ViewBinding(final LearningMapsListFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.list = Utils.findRequiredViewAsType(source, R.id.learning_map_list_course_list, "field 'list'", RecyclerView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.learning_map_list_main, "field 'main'", RelativeLayout.class);
    target.box = Utils.findRequiredViewAsType(source, R.id.learning_map_list_main_box, "field 'box'", FrameLayout.class);
    target.noCourse = Utils.findRequiredViewAsType(source, R.id.learning_map_list_no_course_box, "field 'noCourse'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.learning_map_list_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.learning_map_list_list_title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.learning_map_list_list_back_btn, "method 'back'");
    view7f0a0316 = view;
    // The debouncing listener ignores further clicks until the main thread has handled the current
    // one, so back() runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    LearningMapsListFrag target = this.target;
    // A second unbind throws; target is cleared right after the check so the rule holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.main = null;
    target.box = null;
    target.noCourse = null;
    target.refreshLayout = null;
    target.titleText = null;

    view7f0a0316.setOnClickListener(null);
    view7f0a0316 = null;

    super.unbind();
  }
}
