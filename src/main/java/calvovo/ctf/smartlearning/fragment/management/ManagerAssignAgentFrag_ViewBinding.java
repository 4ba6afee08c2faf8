/*
 * Connects ManagerAssignAgentFrag's fields and click handlers to the inflated layout, and removes
 * those connections in unbind. ButterKnife.bind(this, v) in the fragment's onCreateView reaches
 * the constructor. The constructor binds the parent first, then finds each required view by id,
 * assigns it to the matching fragment field, and attaches DebouncingOnClickListeners that call
 * clearSearch, clearSelect, confirmSelect and close. unbind nulls those fields and listeners, then
 * clears the parent.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

public class ManagerAssignAgentFrag_ViewBinding extends RootFrag_ViewBinding {
  private ManagerAssignAgentFrag target;

  /**
   * Each of these holds a clicked view so unbind can detach its listener: the search cancel
   * button, the clear and confirm buttons, and the back button.
   */
  private View view7f0a055c;

  private View view7f0a0080;

  private View view7f0a0081;

  private View view7f0a00a0;

  /**
   * The description strings name the field or method a lookup serves, for use when a required view
   * is missing from the layout.
   */
  public ManagerAssignAgentFrag_ViewBinding(final ManagerAssignAgentFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.main = Utils.findRequiredView(source, R.id.assign_main, "field 'main'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.assign_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.assign_list, "field 'list'", RecyclerView.class);
    target.searchText = Utils.findRequiredViewAsType(source, R.id.assign_search_text, "field 'searchText'", TextInputEditText.class);
    // The search_cancel view is looked up once and serves both the cancel field and the
    // clearSearch click.
    view = Utils.findRequiredView(source, R.id.search_cancel, "field 'cancel' and method 'clearSearch'");
    target.cancel = Utils.castView(view, R.id.search_cancel, "field 'cancel'", ImageButton.class);
    view7f0a055c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.segment = Utils.findRequiredViewAsType(source, R.id.agent_group, "field 'segment'", SegmentedControl.class);
    target.box = Utils.findRequiredView(source, R.id.confimr_button_box, "field 'box'");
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
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'close'");
    view7f0a00a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  /**
   * target is cleared first, so a second call throws IllegalStateException and detaches nothing
   * twice. The parent's unbind runs last.
   */
  @Override
  public void unbind() {
    ManagerAssignAgentFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.refreshLayout = null;
    target.list = null;
    target.searchText = null;
    target.cancel = null;
    target.title = null;
    target.segment = null;
    target.box = null;

    view7f0a055c.setOnClickListener(null);
    view7f0a055c = null;
    view7f0a0080.setOnClickListener(null);
    view7f0a0080 = null;
    view7f0a0081.setOnClickListener(null);
    view7f0a0081 = null;
    view7f0a00a0.setOnClickListener(null);
    view7f0a00a0 = null;

    super.unbind();
  }
}
