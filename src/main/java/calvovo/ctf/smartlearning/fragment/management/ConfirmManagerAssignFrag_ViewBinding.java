/*
 * Connects a ConfirmManagerAssignFrag to its inflated layout. The constructor looks up the title
 * text, the confirm list and the main view by resource id, and attaches debounced click listeners
 * that call back() and confirm() on the fragment. unbind() undoes this: it clears the fragment's
 * view fields and detaches both listeners, then calls the superclass unbind. A second unbind()
 * throws, because the first call sets target to null.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class ConfirmManagerAssignFrag_ViewBinding extends RootFrag_ViewBinding {
  /**
   * Holds the fragment until unbind(); a null value marks the binding as cleared.
   */
  private ConfirmManagerAssignFrag target;

  /**
   * The back button is kept here, and the confirm button in the next field, so unbind() can detach
   * their listeners without another lookup.
   */
  private View view7f0a0114;

  private View view7f0a0116;

  public ConfirmManagerAssignFrag_ViewBinding(final ConfirmManagerAssignFrag target, View source) {
    super(target, source);

    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.exam_info_title, "field 'title'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.confirm_list, "field 'list'", RecyclerView.class);
    target.main = Utils.findRequiredView(source, R.id.confirm_refer_main, "field 'main'");
    View view;
    view = Utils.findRequiredView(source, R.id.confirm_refer_back_btn, "method 'back'");
    view7f0a0114 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_refer_confirm_btn, "method 'confirm'");
    view7f0a0116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  public void unbind() {
    ConfirmManagerAssignFrag target = this.target;
    // Reading the field into a local and nulling it first means a repeated call fails before it
    // touches any views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.list = null;
    target.main = null;

    view7f0a0114.setOnClickListener(null);
    view7f0a0114 = null;
    view7f0a0116.setOnClickListener(null);
    view7f0a0116 = null;

    super.unbind();
  }
}
