/*
 * Binds the four views that MockExamAttemptsFrag reads by resource id, and clears them again on
 * unbind. The parent constructor and the parent unbind handle RootFrag's own bindings.
 */
package calvovo.ctf.smartlearning.fragment.mockexam;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class  MockExamAttemptsFrag_ViewBinding extends RootFrag_ViewBinding {
    private MockExamAttemptsFrag target;

    public  MockExamAttemptsFrag_ViewBinding(MockExamAttemptsFrag target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or has the wrong view type, and names
        // the field in its error message.
        target.list = Utils.findRequiredViewAsType(source, R.id.attempts_main_list, "field 'list'", RecyclerView.class);
        target.refresh = Utils.findRequiredViewAsType(source, R.id.attempts_refresh, "field 'refresh'", SwipeRefreshLayout.class);
        target.mainBox = Utils.findRequiredView(source, R.id.attempts_main, "field 'mainBox'");
        target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
        
    }

    @Override
    public void unbind() {
        MockExamAttemptsFrag target = this.target;
        // A second unbind fails here, so the fragment must call it exactly once per bind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.refresh = null;
        target.mainBox = null;
        target.title = null;
        
        
        // The parent's bindings are cleared last, after this class's fields.
        super.unbind();
    }
}
