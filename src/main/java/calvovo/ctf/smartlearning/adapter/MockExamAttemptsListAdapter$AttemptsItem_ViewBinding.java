/*
 * Binds a mock exam attempt row's holder to its six views by id, and releases them. The
 * constructor stores the number, date, score and pass/fail text views, the pass/fail box and the
 * icon in the holder. unbind nulls them and drops the holder. Each binding object supports exactly
 * one unbind.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class MockExamAttemptsListAdapter$AttemptsItem_ViewBinding implements Unbinder {
  private MockExamAttemptsListAdapter.AttemptsItem target;

  @UiThread
  public MockExamAttemptsListAdapter$AttemptsItem_ViewBinding(
      MockExamAttemptsListAdapter.AttemptsItem target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another class, so a changed layout
    // fails when the row is created.
    target.num = Utils.findRequiredViewAsType(source, R.id.attempt_num_text, "field 'num'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.attempt_date_text, "field 'date'", TextView.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.attempt_score_text, "field 'score'", TextView.class);
    target.passfail = Utils.findRequiredViewAsType(source, R.id.attempt_passfail_text, "field 'passfail'", TextView.class);
    target.box = Utils.findRequiredViewAsType(source, R.id.attempt_passfail_box, "field 'box'", LinearLayout.class);
    target.passfailIcon = Utils.findRequiredViewAsType(source, R.id.attempt_passfail_icon, "field 'passfailIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MockExamAttemptsListAdapter.AttemptsItem target = this.target;
    // A repeat unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.num = null;
    target.date = null;
    target.score = null;
    target.passfail = null;
    target.box = null;
    target.passfailIcon = null;
  }
}
