/*
 * Binds MockExamDetailFrag's seven views by id and attaches debounced click listeners that call
 * cancel and openQuiz. unbind clears the fields and detaches the two listeners; the parent binding
 * handles RootFrag's part.
 */
package calvovo.ctf.smartlearning.fragment.mockexam;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class

MockExamDetailFrag_ViewBinding extends RootFrag_ViewBinding {
    private MockExamDetailFrag target;

    /**
     * Kept so that unbind can remove the click listeners these two views hold.
     */
    private View beginView;
    private View cancelView;

    public  MockExamDetailFrag_ViewBinding(final MockExamDetailFrag target, View source) {
        super(target, source);
        this.target = target;

        // refresh is looked up with mock_detail_child_box, the same id the fragment returns from
        // getChildFragID, so the swipe layout and the child container are one view.
        target.refresh = Utils.findRequiredViewAsType(source, R.id.mock_detail_child_box, "field 'refresh'", SwipeRefreshLayout.class);
        target.main = Utils.findRequiredView(source, R.id.mock_detail_main_box, "field 'main'");
        target.title = Utils.findRequiredViewAsType(source, R.id.mcok_detail_title, "field 'title'", TextView.class);
        target.pastRecord = Utils.findRequiredViewAsType(source, R.id.past_record_text, "field 'pastRecord'", TextView.class);
        target.averageScore = Utils.findRequiredViewAsType(source, R.id.average_score_text, "field 'averageScore'", TextView.class);
        target.instruction = Utils.findRequiredViewAsType(source, R.id.instruction_text, "field 'instruction'", TextView.class);
        target.box = Utils.findRequiredView(source, R.id.mock_detail_box, "field 'box'");

        View view;
        view = Utils.findRequiredView(source, R.id.mock_cancel_btn, "method 'cancel'");
        cancelView = view;
        // ButterKnife's debouncing listener ignores a second click that comes in right after one
        // it has just handled, so a double tap calls cancel only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });

        view = Utils.findRequiredView(source, R.id.mock_begin_btn, "method 'openQuiz'");
        beginView = view;
        // The same debouncing applies here, so a double tap does not run openQuiz twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openQuiz();
            }
        });


    }

    @Override
    public void unbind() {
        MockExamDetailFrag target = this.target;
        // A repeated unbind throws here instead of running into the views that were already
        // nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refresh = null;
        target.main = null;
        target.title = null;
        target.pastRecord = null;
        target.averageScore = null;
        target.instruction = null;
        target.box = null;
        
        // The anonymous listeners hold the fragment, so they are removed here and the views stop
        // referencing it after unbind.
        cancelView.setOnClickListener(null);
        cancelView = null;
        
        beginView.setOnClickListener(null);
        beginView = null;

        super.unbind();
    }
}
