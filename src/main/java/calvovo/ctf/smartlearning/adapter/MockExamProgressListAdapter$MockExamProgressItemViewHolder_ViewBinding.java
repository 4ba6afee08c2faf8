/*
 * Binds the six TextViews of a mock exam progress row to the view holder's fields and releases
 * them again. The constructor looks up each id in the given row view and stores it on the holder.
 * unbind clears the holder reference first and then nulls every field, so it may run only once per
 * binding.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class MockExamProgressListAdapter$MockExamProgressItemViewHolder_ViewBinding implements Unbinder {
  private MockExamProgressListAdapter.MockExamProgressItemViewHolder target;

  @UiThread
  public MockExamProgressListAdapter$MockExamProgressItemViewHolder_ViewBinding(MockExamProgressListAdapter.MockExamProgressItemViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is absent from
    // the row layout or the view has another type, so the layout must hold all six ids.
    target.title = Utils.findRequiredViewAsType(source, R.id.mock_exam_title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.mock_exam_date, "field 'date'", TextView.class);
    target.mark = Utils.findRequiredViewAsType(source, R.id.mock_exam_mark, "field 'mark'", TextView.class);
    target.attempt = Utils.findRequiredViewAsType(source, R.id.mock_exam_attempt, "field 'attempt'", TextView.class);
    target.pass = Utils.findRequiredViewAsType(source, R.id.mock_exam_pass, "field 'pass'", TextView.class);
    target.averageScore = Utils.findRequiredViewAsType(source, R.id.mock_average_score, "field 'averageScore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MockExamProgressListAdapter.MockExamProgressItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.date = null;
    target.mark = null;
    target.attempt = null;
    target.pass = null;
    target.averageScore = null;
  }
}
