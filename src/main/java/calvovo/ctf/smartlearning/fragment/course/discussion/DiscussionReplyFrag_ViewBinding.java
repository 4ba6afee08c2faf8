/*
 * Connects DiscussionReplyFrag's annotated fields and click methods to the inflated layout. The
 * constructor finds each required view by ID, assigns it to the fragment, and attaches debouncing
 * click listeners for the add-attachment, back and submit buttons. unbind reverses this by nulling
 * the fragment's view fields and removing the listeners, and a second call throws.
 */
package calvovo.ctf.smartlearning.fragment.course.discussion;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class DiscussionReplyFrag_ViewBinding implements Unbinder {
  private DiscussionReplyFrag target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View addAttachmentView;

  private View backView;

  private View submitView;

  /**
   * Each required lookup throws if the ID is missing from the source layout, so the layout must
   * contain every view listed here.
   */
  public DiscussionReplyFrag_ViewBinding(final DiscussionReplyFrag target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.reply_title_text, "field 'title'", EditText.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.reply_content_text, "field 'content'", EditText.class);
    target.attachName = Utils.findRequiredViewAsType(source, R.id.reply_attach_name_text, "field 'attachName'", TextView.class);
    target.remove_attach_btn = Utils.findRequiredViewAsType(source, R.id.reply_attach_remove_btn, "field 'remove_attach_btn'", ImageButton.class);
    target.attachbox = Utils.findRequiredViewAsType(source, R.id.reply_attach_box, "field 'attachbox'", LinearLayout.class);
    // The add-attachment view is both a field and a click target, so it is found once and then
    // cast for the field.
    View view = Utils.findRequiredView(source, R.id.add_atachment_btn, "field 'attach_btn' and method 'addAttachment'");
    target.attach_btn = Utils.castView(view, R.id.add_atachment_btn, "field 'attach_btn'", TextView.class);
    addAttachmentView = view;
    // DebouncingOnClickListener drops rapid repeated clicks before calling the fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAttachment();
      }
    });
    target.replytitle = Utils.findRequiredViewAsType(source, R.id.discuss_reply_title_text, "field 'replytitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reply_back_btn, "method 'close'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.reply_submit_btn, "method 'submit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    DiscussionReplyFrag target = this.target;
    // Clearing target first makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.attachName = null;
    target.remove_attach_btn = null;
    target.attachbox = null;
    target.attach_btn = null;
    target.replytitle = null;

    // Removing the listeners stops clicks from reaching the fragment once its fields are null.
    addAttachmentView.setOnClickListener(null);
    addAttachmentView = null;
    backView.setOnClickListener(null);
    backView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
