/*
 * Binds OfflineLessonInfoFrag's check-out button on top of LessonInfoFrag_ViewBinding. One view
 * gets the field, a debounced click that calls checkOut and a long click that calls forceCheckOut.
 * unbind removes both listeners before the superclass clears its own bindings.
 */
package calvovo.ctf.smartlearning.fragment.course.offline;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.course.LessonInfoFrag_ViewBinding;

public class OfflineLessonInfoFrag_ViewBinding extends LessonInfoFrag_ViewBinding {
  private OfflineLessonInfoFrag target;

  /**
   * The check-out button, kept so both of its listeners can be removed in unbind.
   */
  private View view2131362608;

  public OfflineLessonInfoFrag_ViewBinding(final OfflineLessonInfoFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lesson_info_checkout_btn, "field 'checkoutBtn', method 'checkOut', and method 'forceCheckOut'");
    target.checkoutBtn = Utils.castView(view, R.id.lesson_info_checkout_btn, "field 'checkoutBtn'", Button.class);
    view2131362608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkOut();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.forceCheckOut();
        // Returning true consumes the long press, so a click is not also delivered after it.
        return true;
      }
    });
  }

  @Override
  public void unbind() {
    OfflineLessonInfoFrag target = this.target;
    // Guards against unbinding twice, since the fields were already cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkoutBtn = null;

    view2131362608.setOnClickListener(null);
    view2131362608.setOnLongClickListener(null);
    view2131362608 = null;

    super.unbind();
  }
}
