/*
 * Connects QuestionListAdapter to a row by finding the question text view by id and storing it in
 * the adapter's text field. unbind clears that field and throws if called a second time.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class QuestionListAdapter_ViewBinding implements Unbinder {
    private QuestionListAdapter target;

    @UiThread
    public QuestionListAdapter_ViewBinding(QuestionListAdapter target, View source) {
        this.target = target;

        // The view is required, so a row without this id makes the lookup throw.
        target.text = Utils.findRequiredViewAsType(source, R.id.question_list_text, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
        QuestionListAdapter target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text = null;
    }
}
