/*
 * Adds to the ELearningTermFrag binding a click listener that routes the confirm button to
 * LearningMapTermFrag.openExamList. unbind removes the listener before the superclass clears its
 * own bindings.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class LearningMapTermFrag_ViewBinding extends ELearningTermFrag_ViewBinding {
  private LearningMapTermFrag target;

  /**
   * Held so unbind can remove the confirm button's listener.
   */
  private View view7f0a0462;

  public LearningMapTermFrag_ViewBinding(final LearningMapTermFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.offline_course_reg_term_confirm, "method 'openExamList'");
    view7f0a0462 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openExamList();
      }
    });
  }

  @Override
  public void unbind() {
    LearningMapTermFrag target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view7f0a0462.setOnClickListener(null);
    view7f0a0462 = null;

    super.unbind();
  }
}
