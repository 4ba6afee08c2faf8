/*
 * Connects LearningLogFrag to its inflated layout. The constructor looks up the log list container
 * and the back button in the source view, stores the container in the fragment's log_list field,
 * and makes a back-button click call close. unbind reverses both steps and works once per binding.
 */
package calvovo.ctf.smartlearning.fragment;

// Hand-written in the shape butterknife-compiler 10.2.3 gives, from LearningLogFrag's @BindView and
// @OnClick annotations (the tree has no LearningLogFrag_ViewBinding and no annotation processor
// runs).

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class LearningLogFrag_ViewBinding implements Unbinder {
  private LearningLogFrag target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View viewLearninglogBackBtn;

  @UiThread
  public LearningLogFrag_ViewBinding(final LearningLogFrag target, View source) {
    this.target = target;

    View view;
    target.log_list = Utils.findRequiredViewAsType(source, R.id.learning_log_list, "field 'log_list'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.learninglog_back_btn, "method 'close'");
    viewLearninglogBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LearningLogFrag target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.log_list = null;

    viewLearninglogBackBtn.setOnClickListener(null);
    viewLearninglogBackBtn = null;
  }
}
