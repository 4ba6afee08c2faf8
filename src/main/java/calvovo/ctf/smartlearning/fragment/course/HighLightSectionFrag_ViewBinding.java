/*
 * Wires HighLightSectionFrag's views and back button after RootFrag_ViewBinding has bound the
 * inherited ones, and undoes this in unbind. The constructor assigns four required views to the
 * target's fields by id and attaches a debouncing click listener that calls back(). unbind sets
 * those fields to null, detaches the listener and then lets the superclass clear its own bindings.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class HighLightSectionFrag_ViewBinding extends RootFrag_ViewBinding
{
    private HighLightSectionFrag target;

    private View sectionBackBtn;

    public HighLightSectionFrag_ViewBinding(final HighLightSectionFrag target, View source)
    {
        super(target, source);

        this.target = target;

        target.main = Utils.findRequiredViewAsType(source, R.id.highlight_section_main, "field 'main'", FrameLayout.class);
        target.highlightGrid = Utils.findRequiredViewAsType(source, R.id.highlight_section_grid, "field 'highlightGrid'", RecyclerView.class);
        target.box = Utils.findRequiredViewAsType(source, R.id.highlight_main_box, "field 'box'", FrameLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.section_title_text, "field 'title'", TextView.class);

        // The back button view is kept so that unbind can remove its listener.
        View view = Utils.findRequiredView(source, R.id.section_back_btn, "method 'back'");
        sectionBackBtn = view;

        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                target.back();
            }
        });
    }

    @Override
    public void unbind()
    {
        HighLightSectionFrag target = this.target;

        // A second unbind throws, because the first one sets target to null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.main = null;
        target.highlightGrid = null;
        target.box = null;
        target.title = null;

        sectionBackBtn.setOnClickListener(null);
        sectionBackBtn = null;

        super.unbind();
    }
}
