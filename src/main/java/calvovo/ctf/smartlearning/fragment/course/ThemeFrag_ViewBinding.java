/*
 * Connects ThemeFrag's bound fields to the views in its inflated layout, wires the back button to
 * back(), and undoes all of this on unbind. The constructor looks up each required view by id with
 * a type check and keeps the back button view. unbind then nulls the fields, detaches the listener
 * and calls the base unbind last.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class ThemeFrag_ViewBinding extends RootFrag_ViewBinding {
    private ThemeFrag target;

    /**
     * Kept so that unbind can remove the click listener it installs.
     */
    private View view7f0a0653;

    public ThemeFrag_ViewBinding(final ThemeFrag target, View source) {
        super(target, source);

        this.target = target;

        // A missing id or a view of the wrong type makes this lookup throw, so the layout must
        // contain every bound view.
        target.list = Utils.findRequiredViewAsType(source, R.id.theme_course_list, "field 'list'", RecyclerView.class);
        target.main = Utils.findRequiredViewAsType(source, R.id.theme_main, "field 'main'", RelativeLayout.class);
        target.box = Utils.findRequiredViewAsType(source, R.id.theme_main_box, "field 'box'", FrameLayout.class);
        target.noCourse = Utils.findRequiredViewAsType(source, R.id.theme_no_course_box, "field 'noCourse'", FrameLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.theme_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.theme_list_title_text, "field 'titleText'", TextView.class);
        view7f0a0653 = Utils.findRequiredView(source, R.id.theme_list_back_btn, "method 'back'");
        // The debouncing listener filters out rapid repeated clicks before calling back().
        view7f0a0653.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        ThemeFrag target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.main = null;
        target.box = null;
        target.noCourse = null;
        target.refreshLayout = null;
        target.titleText = null;

        view7f0a0653.setOnClickListener(null);
        view7f0a0653 = null;

        super.unbind();
    }
}
