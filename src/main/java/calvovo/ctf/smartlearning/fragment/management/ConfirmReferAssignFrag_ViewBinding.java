/*
 * Binds ConfirmReferAssignFrag to its inflated layout. The constructor assigns the exam type icon,
 * title, confirm list and main view to the fragment's fields, and routes the back and confirm
 * buttons to back() and confirm() through debouncing listeners. unbind clears those fields and
 * listeners and then releases the parent binding. A second unbind throws.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class ConfirmReferAssignFrag_ViewBinding extends RootFrag_ViewBinding {
  private ConfirmReferAssignFrag target;

  /**
   * The two button references are kept only so that unbind can remove their listeners.
   */
  private View backButton;

  private View confirmButton;

  public ConfirmReferAssignFrag_ViewBinding(final ConfirmReferAssignFrag target, View source) {
    super(target, source);

    this.target = target;

    target.type = Utils.findRequiredViewAsType(source, R.id.exam_info_type, "field 'type'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.exam_info_title, "field 'title'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.confirm_list, "field 'list'", RecyclerView.class);
    // main is looked up as a plain View because the fragment declares it as View and only hands it
    // to mainbox.
    target.main = Utils.findRequiredView(source, R.id.confirm_refer_main, "field 'main'");
    backButton = Utils.findRequiredView(source, R.id.confirm_refer_back_btn, "method 'back'");
    backButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    confirmButton = Utils.findRequiredView(source, R.id.confirm_refer_confirm_btn, "method 'confirm'");
    confirmButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  public void unbind() {
    ConfirmReferAssignFrag target = this.target;
    // target is cleared on the first call, so calling unbind again fails here instead of touching
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.type = null;
    target.title = null;
    target.list = null;
    target.main = null;

    // The listeners are detached before the references are dropped, so a late tap cannot reach the
    // fragment.
    backButton.setOnClickListener(null);
    backButton = null;
    confirmButton.setOnClickListener(null);
    confirmButton = null;

    super.unbind();
  }
}
