/*
 * Butterknife binding for ConfirmDeductDialog. The constructor looks up the money text and the
 * cancel and confirm views in the given root view and stores the text view in the dialog. It
 * routes clicks on cancel to dismiss() and clicks on confirm to confirm(). unbind undoes all of
 * this and may run only once.
 */
package calvovo.ctf.smartlearning.dialog;

// Hand-written in the shape butterknife-compiler 10.2.3 gives, from ConfirmDeductDialog's @BindView
// and @OnClick annotations (the tree has no ConfirmDeductDialog_ViewBinding and no annotation
// processor runs).

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ConfirmDeductDialog_ViewBinding implements Unbinder {
  private ConfirmDeductDialog target;

  private View viewDeductMoneyCancel;

  private View viewDeductMoneyConfirm;

  @UiThread
  public ConfirmDeductDialog_ViewBinding(final ConfirmDeductDialog target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws IllegalStateException when the layout lacks the id, and the
    // quoted text names the field or method in the message.
    target.moneyText = Utils.findRequiredViewAsType(source, R.id.deduct_money_text, "field 'moneyText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.deduct_money_cancel, "method 'dismiss'");
    viewDeductMoneyCancel = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap on confirm calls confirm() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
    view = Utils.findRequiredView(source, R.id.deduct_money_confirm, "method 'confirm'");
    viewDeductMoneyConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmDeductDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moneyText = null;

    viewDeductMoneyCancel.setOnClickListener(null);
    viewDeductMoneyCancel = null;
    viewDeductMoneyConfirm.setOnClickListener(null);
    viewDeductMoneyConfirm = null;
  }
}
