/*
 * Connects AdminAssignListFrag's four views to their layout ids for ButterKnife, and releases them
 * again. The constructor first lets the parent binding do its own lookups, then finds each view by
 * id and casts it. A missing view or a wrong type throws. unbind clears these fields before the
 * parent clears its own.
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

public class AdminAssignListFrag_ViewBinding extends RootFrag_ViewBinding {
    /**
     * Holds the fragment until unbind; null marks the binding as already released.
     */
    private AdminAssignListFrag target;

    public AdminAssignListFrag_ViewBinding(AdminAssignListFrag target, View source) {
        super(target, source);

        this.target = target;

        target.main = Utils.findRequiredViewAsType(source, R.id.confirm_exam_main, "field 'main'", ConstraintLayout.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.confirm_exam_list, "field 'list'", RecyclerView.class);
        target.searchText = Utils.findRequiredViewAsType(source, R.id.confirm_search_text, "field 'searchText'", TextInputEditText.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.confirm_exam_refresh, "field 'refresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        AdminAssignListFrag target = this.target;
        // A second unbind fails here, instead of silently clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields drops the fragment's references to the views.
        target.main = null;
        target.list = null;
        target.searchText = null;
        target.refresh = null;

        super.unbind();
    }
}
