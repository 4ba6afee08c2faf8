/*
 * Connects CheckInOutLessonFrag's fields and click handlers to an inflated view tree, and undoes
 * this in unbind. The constructor first lets RootFrag_ViewBinding bind its own part, then looks up
 * each required view by id and wraps every click in a DebouncingOnClickListener. unbind clears the
 * fields and listeners before calling super.unbind, and it throws if it is called a second time.
 */
package calvovo.ctf.smartlearning.fragment.qrcheckin;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class CheckInOutLessonFrag_ViewBinding extends RootFrag_ViewBinding {
  /**
   * Set to null in unbind; a null value marks the bindings as already cleared.
   */
  private CheckInOutLessonFrag target;

  private View viewCheckIn;

  private View viewCheckOut;

  private View viewBack;

  public CheckInOutLessonFrag_ViewBinding(final CheckInOutLessonFrag target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // quoted description appears in that error.
    target.mainBox = Utils.findRequiredViewAsType(source, R.id.offline_course_reg_main, "field 'mainBox'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.offline_course_info_title, "field 'title'", TextView.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.offline_course_reg_title_text, "field 'pageTitle'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.check_in_btn, "field 'checkIn' and method 'checkIn'");
    target.checkIn = Utils.castView(view, R.id.check_in_btn, "field 'checkIn'", Button.class);
    viewCheckIn = view;
    // The debouncing listener filters rapid repeat taps, so a double tap does not run checkIn
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_out_btn, "field 'checkOut' and method 'checkOut'");
    target.checkOut = Utils.castView(view, R.id.check_out_btn, "field 'checkOut'", Button.class);
    viewCheckOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkOut();
      }
    });
    // The back button has no field and is kept only so that unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.offline_course_reg_back_btn, "method 'goBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
  }

  @Override
  public void unbind() {
    CheckInOutLessonFrag target = this.target;
    // A second unbind fails here instead of dereferencing fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainBox = null;
    target.title = null;
    target.pageTitle = null;
    target.checkIn = null;
    target.checkOut = null;

    // Removing the listeners drops the views' references to the fragment through the anonymous
    // listeners.
    viewCheckIn.setOnClickListener(null);
    viewCheckIn = null;
    viewCheckOut.setOnClickListener(null);
    viewCheckOut = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    super.unbind();
  }
}
