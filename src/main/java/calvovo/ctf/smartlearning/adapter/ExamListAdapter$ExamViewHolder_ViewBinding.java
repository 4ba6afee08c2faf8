/*
 * Binds the five views of an exam list cell onto ExamListAdapter's holder: the title container,
 * the mode icon, the title text, the time range and the quota text. Unbind nulls them again and
 * may run only once. Each lookup throws if its id is missing or holds a different widget type.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ExamListAdapter$ExamViewHolder_ViewBinding implements Unbinder {
  private ExamListAdapter.ExamViewHolder target;

  @UiThread
  public ExamListAdapter$ExamViewHolder_ViewBinding(ExamListAdapter.ExamViewHolder target,
      View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.cell_title_view, "field 'titleView'", ConstraintLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.exam_cell_title_icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.exam_cell_title_text, "field 'title'", TextView.class);
    target.datetime = Utils.findRequiredViewAsType(source, R.id.exam_datetime_text, "field 'datetime'", TextView.class);
    target.quota = Utils.findRequiredViewAsType(source, R.id.exam_quota_text, "field 'quota'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamListAdapter.ExamViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's hold on the cell's views, so a holder that outlives
    // unbind no longer keeps them reachable.
    target.titleView = null;
    target.icon = null;
    target.title = null;
    target.datetime = null;
    target.quota = null;
  }
}
