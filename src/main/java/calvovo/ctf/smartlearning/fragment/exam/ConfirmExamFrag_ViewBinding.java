/*
 * Gives ConfirmExamFrag its four views from the inflated layout. Each view is looked up by id and
 * cast to its declared type, and a missing view or a wrong type throws at bind time. unbind clears
 * the fields before the parent binding releases its own, and a second unbind is refused.
 */
package calvovo.ctf.smartlearning.fragment.exam;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class ConfirmExamFrag_ViewBinding extends RootFrag_ViewBinding {
    /**
     * Non-null only while bound; unbind sets it to null.
     */
    private ConfirmExamFrag target;

    public ConfirmExamFrag_ViewBinding(ConfirmExamFrag target, View source) {
        super(target, source);

        this.target = target;

        target.main = Utils.findRequiredViewAsType(source, R.id.confirm_exam_main, "field 'main'", ConstraintLayout.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.confirm_exam_list, "field 'list'", RecyclerView.class);
        target.searchText = Utils.findRequiredViewAsType(source, R.id.confirm_search_text, "field 'searchText'", TextInputEditText.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.confirm_exam_refresh, "field 'refresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ConfirmExamFrag target = this.target;
        // Stops a repeated unbind from running a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields removes the fragment's references to the views.
        target.main = null;
        target.list = null;
        target.searchText = null;
        target.refresh = null;

        super.unbind();
    }
}
