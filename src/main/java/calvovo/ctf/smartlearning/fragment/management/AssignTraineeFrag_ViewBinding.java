/*
 * Wires AssignTraineeFrag to its layout. The constructor looks up each required view by id, stores
 * it in the fragment's fields and attaches click listeners that call the fragment's handler
 * methods. It keeps each clickable view so that unbind can detach it later. unbind clears the
 * fragment's fields and listeners, and a second call throws.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class AssignTraineeFrag_ViewBinding extends RootFrag_ViewBinding {
    /**
     * Fragment being bound; null once unbind has run.
     */
    private AssignTraineeFrag target;

    /**
     * Clickable views are kept so that unbind can remove their listeners.
     */
    private View view7f0a055c;
    private View view7f0a007b;
    private View view7f0a0080;
    private View view7f0a0081;

    public AssignTraineeFrag_ViewBinding(final AssignTraineeFrag target, View source) {
        // The base class binds the inherited fields first.
        super(target, source);

        this.target = target;

        View view;
        // A missing id makes findRequiredView throw, with the quoted text naming the field in the
        // message.
        target.main = Utils.findRequiredView(source, R.id.assign_main, "field 'main'");
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.assign_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.assign_list, "field 'list'", RecyclerView.class);
        target.searchText = Utils.findRequiredViewAsType(source, R.id.assign_search_text, "field 'searchText'", TextInputEditText.class);
        // search_cancel serves as both the cancel field and the clearSearch click target, so it is
        // looked up once and then cast.
        view = Utils.findRequiredView(source, R.id.search_cancel, "field 'cancel' and method 'clearSearch'");
        target.cancel = Utils.castView(view, R.id.search_cancel, "field 'cancel'", ImageButton.class);
        view7f0a055c = view;
        // The debouncing listener drops a rapid repeat click, so the handler runs once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.assign_new_trainee_btn, "method 'OpenReferNewTrainee'");
        view7f0a007b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OpenReferNewTrainee();
            }
        });
        view = Utils.findRequiredView(source, R.id.assign_trainee_clear_btn, "method 'clearSelect'");
        view7f0a0080 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearSelect();
            }
        });
        view = Utils.findRequiredView(source, R.id.assign_trainee_confirm_btn, "method 'confirmSelect'");
        view7f0a0081 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirmSelect();
            }
        });
    }

    @Override
    public void unbind() {
        AssignTraineeFrag target = this.target;
        // A second unbind fails fast here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.main = null;
        target.refreshLayout = null;
        target.list = null;
        target.searchText = null;
        target.cancel = null;

        // Listeners are removed so that the views stop holding references to the fragment.
        view7f0a055c.setOnClickListener(null);
        view7f0a055c = null;
        view7f0a007b.setOnClickListener(null);
        view7f0a007b = null;
        view7f0a0080.setOnClickListener(null);
        view7f0a0080 = null;
        view7f0a0081.setOnClickListener(null);
        view7f0a0081 = null;

        super.unbind();
    }
}
