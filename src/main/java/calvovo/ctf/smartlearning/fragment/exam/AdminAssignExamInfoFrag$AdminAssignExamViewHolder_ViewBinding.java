/*
 * Connects the row holder's eleven widget fields to the views inside one inflated exam row, and
 * disconnects them on unbind. The constructor looks up each view by id under the given source view
 * and casts it to the type its field expects. unbind nulls those same fields and drops the holder
 * reference, so it can succeed only once per binding.
 */
package calvovo.ctf.smartlearning.fragment.exam;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class AdminAssignExamInfoFrag$AdminAssignExamViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the row holder until unbind. A null value marks the binding as already cleared.
   */
  private AdminAssignExamInfoFrag.AdminAssignExamViewHolder target;

  public AdminAssignExamInfoFrag$AdminAssignExamViewHolder_ViewBinding(AdminAssignExamInfoFrag.AdminAssignExamViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches only below source. If the id is missing or the view has another type,
    // the quoted field name appears in the error that is raised.
    target.name = Utils.findRequiredViewAsType(source, R.id.exam_info_name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.exam_info_time, "field 'time'", TextView.class);
    target.mode = Utils.findRequiredViewAsType(source, R.id.exam_info_mode, "field 'mode'", TextView.class);
    target.dead = Utils.findRequiredViewAsType(source, R.id.exam_info_dead, "field 'dead'", TextView.class);
    target.paper = Utils.findRequiredViewAsType(source, R.id.exam_info_paper, "field 'paper'", TextView.class);
    target.quota = Utils.findRequiredViewAsType(source, R.id.assign_quota_text, "field 'quota'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.exam_info_date, "field 'date'", TextView.class);
    target.fee = Utils.findRequiredViewAsType(source, R.id.exam_info_fee, "field 'fee'", TextView.class);
    target.venue = Utils.findRequiredViewAsType(source, R.id.exam_info_venue, "field 'venue'", TextView.class);
    target.totalQuota = Utils.findRequiredViewAsType(source, R.id.assign_total_quota_text, "field 'totalQuota'", TextView.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.exam_info_confirm_btn, "field 'confirm'", Button.class);
  }

  @Override
  public void unbind() {
    AdminAssignExamInfoFrag.AdminAssignExamViewHolder target = this.target;
    // Because the first unbind nulls target, a second call stops here instead of touching the
    // holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.time = null;
    target.mode = null;
    target.dead = null;
    target.paper = null;
    target.quota = null;
    target.date = null;
    target.fee = null;
    target.venue = null;
    target.totalQuota = null;
    target.confirm = null;
  }
}
