/*
 * Binds the confirm dialog's title and content text fields, and routes its cancel and confirm
 * buttons to cancelBtn and confirmBtn through debounced listeners. The text views are written into
 * the target's fields, while the two button views are held here only so their listeners can be
 * removed later. unbind nulls the text fields, detaches both listeners and refuses to run twice.
 */
package calvovo.ctf.smartlearning.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ConfirmDialog_ViewBinding implements Unbinder {
  private ConfirmDialog target;

  private View view7f0a0105;

  private View view7f0a0106;

  public ConfirmDialog_ViewBinding(final ConfirmDialog target, View source) {
    this.target = target;

    View view;
    target.title_text = Utils.findRequiredViewAsType(source, R.id.confirm_dialog_title_text, "field 'title_text'", TextView.class);
    target.content_text = Utils.findRequiredViewAsType(source, R.id.confirm_dialog_content_text, "field 'content_text'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm_dialog_cancel_btn, "method 'cancelBtn'");
    view7f0a0105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_dialog_confirm_btn, "method 'confirmBtn'");
    view7f0a0106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmBtn();
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy keeps the target reachable, so its text fields can still be nulled after
    // this.target is cleared.
    ConfirmDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_text = null;
    target.content_text = null;

    view7f0a0105.setOnClickListener(null);
    view7f0a0105 = null;
    view7f0a0106.setOnClickListener(null);
    view7f0a0106 = null;
  }
}
