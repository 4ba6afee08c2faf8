/*
 * Binds ConfirmExamInfoFrag's refreshLayout, list, refresh and title fields to views in its layout
 * for ButterKnife. The constructor first lets the parent binding do its own lookups, then fills
 * these fields. unbind nulls them and then calls the parent, and refuses to run twice.
 */
package calvovo.ctf.smartlearning.fragment.exam;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class ConfirmExamInfoFrag_ViewBinding extends RootFrag_ViewBinding {
    private ConfirmExamInfoFrag target;

    public ConfirmExamInfoFrag_ViewBinding(ConfirmExamInfoFrag target, View source) {
        super(target, source);

        this.target = target;

        // refreshLayout is found without a type argument, so it is taken as a plain View with no
        // cast. It is bound to a different id than refresh.
        target.refreshLayout = Utils.findRequiredView(source, R.id.confirm_exam_info_page, "field 'refreshLayout'");
        // The other three lookups cast to their declared types and throw if the view is missing or
        // of another type.
        target.list = Utils.findRequiredViewAsType(source, R.id.confirm_exam_list, "field 'list'", RecyclerView.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.confirm_info_refresh, "field 'refresh'", SwipeRefreshLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.confirm_exam_info_title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        ConfirmExamInfoFrag target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields drops the fragment's references to the views once unbound.
        target.refreshLayout = null;
        target.list = null;
        target.refresh = null;
        target.title = null;

        super.unbind();
    }
}
