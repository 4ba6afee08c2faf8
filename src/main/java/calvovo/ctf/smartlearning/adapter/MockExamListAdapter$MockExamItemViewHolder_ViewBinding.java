/*
 * Binds a mock exam row's holder to its title, date, redo and finish views by id, and releases
 * them. The constructor stores each view in the holder, and unbind nulls them and drops the
 * holder. Each binding object supports exactly one unbind.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class MockExamListAdapter$MockExamItemViewHolder_ViewBinding implements Unbinder {
  private MockExamListAdapter.MockExamItemViewHolder target;

  @UiThread
  public MockExamListAdapter$MockExamItemViewHolder_ViewBinding(
      MockExamListAdapter.MockExamItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row or the view is not of the given class.
    target.title = Utils.findRequiredViewAsType(source, R.id.mock_exam_title, "field 'title'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.mock_exam_data, "field 'date'", TextView.class);
    target.redo = Utils.findRequiredViewAsType(source, R.id.mock_exam_redo_ide, "field 'redo'", LinearLayout.class);
    target.finish = Utils.findRequiredViewAsType(source, R.id.mock_exam_finish_ide, "field 'finish'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MockExamListAdapter.MockExamItemViewHolder target = this.target;
    // Calling unbind again throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.date = null;
    target.redo = null;
    target.finish = null;
  }
}
