/*
 * Connects TraineeInfoDialog's annotated fields and click methods to views in its inflated layout,
 * and undoes that in unbind. The constructor looks up each view by id, casts it and stores it on
 * the dialog. For each clickable view it also keeps its own reference, so the listener can be
 * removed later. unbind may run only once; it clears the dialog's fields and detaches the stored
 * views' listeners.
 */
package calvovo.ctf.smartlearning.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class TraineeInfoDialog_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a second unbind call is detected.
   */
  private TraineeInfoDialog target;

  /**
   * These fields keep every view that got a listener, including trainee_info_back, which has no
   * field on the dialog, so unbind can detach the listeners.
   */
  private View view2131363449;

  private View view2131363453;

  private View view2131363448;

  private View view2131363450;

  private View view2131363446;

  @UiThread
  public TraineeInfoDialog_ViewBinding(final TraineeInfoDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view has a
    // different type, so the layout must contain each of these views.
    target.name = Utils.findRequiredViewAsType(source, R.id.trainee_info_name, "field 'name'", TextView.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.trainee_info_gender, "field 'gender'", TextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.trainee_info_age, "field 'age'", TextView.class);
    target.edu = Utils.findRequiredViewAsType(source, R.id.trainee_info_edu, "field 'edu'", TextView.class);
    target.occ = Utils.findRequiredViewAsType(source, R.id.trainee_info_occ, "field 'occ'", TextView.class);
    view = Utils.findRequiredView(source, R.id.trainee_info_confirm, "field 'confirmBtn' and method 'acceptTrainee'");
    target.confirmBtn = Utils.castView(view, R.id.trainee_info_confirm, "field 'confirmBtn'", CardView.class);
    view2131363449 = view;
    // DebouncingOnClickListener ignores a click that comes right after another, which keeps a
    // double tap from calling acceptTrainee twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.acceptTrainee();
      }
    });
    view = Utils.findRequiredView(source, R.id.trainee_info_extend, "field 'extendBtn' and method 'extendTrainee'");
    target.extendBtn = Utils.castView(view, R.id.trainee_info_extend, "field 'extendBtn'", CardView.class);
    view2131363453 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.extendTrainee();
      }
    });
    // Both cancel and back are routed to the dialog's dismiss override.
    view = Utils.findRequiredView(source, R.id.trainee_info_cancel, "field 'cancelBtn' and method 'dismiss'");
    target.cancelBtn = Utils.castView(view, R.id.trainee_info_cancel, "field 'cancelBtn'", CardView.class);
    view2131363448 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
    view = Utils.findRequiredView(source, R.id.trainee_info_disable, "field 'disableBtn' and method 'disableTrainee'");
    target.disableBtn = Utils.castView(view, R.id.trainee_info_disable, "field 'disableBtn'", CardView.class);
    view2131363450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.disableTrainee();
      }
    });
    target.disableText = Utils.findRequiredViewAsType(source, R.id.trainee_info_disable_text, "field 'disableText'", TextView.class);
    // The back view is only a click target, so it is found without a cast and no dialog field is
    // set.
    view = Utils.findRequiredView(source, R.id.trainee_info_back, "method 'dismiss'");
    view2131363446 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TraineeInfoDialog target = this.target;
    // target is cleared before anything else, so any later call fails here instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.gender = null;
    target.age = null;
    target.edu = null;
    target.occ = null;
    target.confirmBtn = null;
    target.extendBtn = null;
    target.cancelBtn = null;
    target.disableBtn = null;
    target.disableText = null;

    // Detaching each listener drops its reference to the dialog.
    view2131363449.setOnClickListener(null);
    view2131363449 = null;
    view2131363453.setOnClickListener(null);
    view2131363453 = null;
    view2131363448.setOnClickListener(null);
    view2131363448 = null;
    view2131363450.setOnClickListener(null);
    view2131363450 = null;
    view2131363446.setOnClickListener(null);
    view2131363446 = null;
  }
}
