/*
 * Binds the row views of ConfirmExamInfoFrag.RegistrationViewHolder. The constructor looks up each
 * child of the item view by resource id and stores it in the holder's package-visible fields.
 * unbind() releases those fields again. The holder's own constructor reaches this class through
 * ButterKnife.bind, so the fields are usable as soon as the holder exists and stay set until
 * unbind() is called once.
 */
package calvovo.ctf.smartlearning.fragment.exam;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ConfirmExamInfoFrag$RegistrationViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the one holder this binding filled; a null value marks the bindings as already released.
   */
  private ConfirmExamInfoFrag.RegistrationViewHolder target;

  /**
   * Every lookup is required. If the item layout lacks one of these ids, or the view there is not
   * of the requested class, ButterKnife throws, and the description string such as "field 'name'"
   * names the holder field in the message. A layout edit therefore fails when the holder is
   * created rather than later.
   */
  @UiThread
  public ConfirmExamInfoFrag$RegistrationViewHolder_ViewBinding(
      ConfirmExamInfoFrag.RegistrationViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.exam_info_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.exam_info_time, "field 'time'", TextView.class);
    target.mode = Utils.findRequiredViewAsType(source, R.id.exam_info_mode, "field 'mode'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.exam_info_status, "field 'status'", TextView.class);
    target.dead = Utils.findRequiredViewAsType(source, R.id.exam_info_dead, "field 'dead'", TextView.class);
    target.paper = Utils.findRequiredViewAsType(source, R.id.exam_info_paper, "field 'paper'", TextView.class);
    target.apply = Utils.findRequiredViewAsType(source, R.id.exam_info_apply, "field 'apply'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.exam_info_date, "field 'date'", TextView.class);
    target.fee = Utils.findRequiredViewAsType(source, R.id.exam_info_fee, "field 'fee'", TextView.class);
    // cancelTitle and, further down, resultBox are looked up without a cast, because the holder
    // declares them as plain View and only toggles their visibility.
    target.cancelTitle = Utils.findRequiredView(source, R.id.cancelled_title, "field 'cancelTitle'");
    target.cancelContent = Utils.findRequiredViewAsType(source, R.id.cancelled_content, "field 'cancelContent'", TextView.class);
    target.venue = Utils.findRequiredViewAsType(source, R.id.exam_info_venue, "field 'venue'", TextView.class);
    target.init = Utils.findRequiredViewAsType(source, R.id.exam_info_initiatedby, "field 'init'", TextView.class);
    target.result = Utils.findRequiredViewAsType(source, R.id.exam_info_result, "field 'result'", TextView.class);
    target.resultBox = Utils.findRequiredView(source, R.id.exam_info_result_box, "field 'resultBox'");
    target.reject = Utils.findRequiredViewAsType(source, R.id.exam_info_del_btn, "field 'reject'", Button.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.exam_info_confirm_btn, "field 'confirm'", Button.class);
    target.cancel = Utils.findRequiredViewAsType(source, R.id.exam_info_cancel_confirm_btn, "field 'cancel'", Button.class);
    target.cancelReject = Utils.findRequiredViewAsType(source, R.id.exam_info_cancel_reject_btn, "field 'cancelReject'", Button.class);
    target.assignCancel = Utils.findRequiredViewAsType(source, R.id.exam_info_assign_cancel_btn, "field 'assignCancel'", Button.class);
  }

  @Override
  public void unbind() {
    ConfirmExamInfoFrag.RegistrationViewHolder target = this.target;
    // Reading the target and nulling it before anything else makes a second unbind() fail with
    // IllegalStateException instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row views, so they are no longer
    // reachable through the holder.
    target.name = null;
    target.time = null;
    target.mode = null;
    target.status = null;
    target.dead = null;
    target.paper = null;
    target.apply = null;
    target.date = null;
    target.fee = null;
    target.cancelTitle = null;
    target.cancelContent = null;
    target.venue = null;
    target.init = null;
    target.result = null;
    target.resultBox = null;
    target.reject = null;
    target.confirm = null;
    target.cancel = null;
    target.cancelReject = null;
    target.assignCancel = null;
  }
}
