/*
 * Connects a QuizAttempListAdapter attempt row holder to its layout. The constructor finds the
 * score title and date text views by id, and unbind clears them.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class QuizAttempListAdapter$AttemptItemViewHolder_ViewBinding implements Unbinder {
    private QuizAttempListAdapter.AttemptItemViewHolder target;

    @UiThread
    public QuizAttempListAdapter$AttemptItemViewHolder_ViewBinding(QuizAttempListAdapter.AttemptItemViewHolder target, View source) {
        this.target = target;

        // Both views are required, so a layout lacking either id makes construction fail.
        target.title = Utils.findRequiredViewAsType(source, R.id.quiz_record_title, "field 'title'", TextView.class);
        target.date  = Utils.findRequiredViewAsType(source, R.id.quiz_record_date, "field 'date'"  , TextView.class);
    }

    @Override
    public void unbind() {
        QuizAttempListAdapter.AttemptItemViewHolder target = this.target;
        // The target is cleared before the fields, so a second unbind finds null and throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.date  = null;
    }
}
