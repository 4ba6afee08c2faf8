/*
 * Fills the twelve annotated view fields of a ReplyViewHolder from a row view and clears them on
 * unbind. The constructor does every lookup eagerly, so a layout missing any of these ids, or
 * holding a view of another class under one, makes construction throw. The string passed with each
 * lookup only names the field in that error message. The v field is not touched here; the holder
 * sets it itself after binding.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ReplyViewHolder_ViewBinding implements Unbinder {
  private ReplyViewHolder target;

  public ReplyViewHolder_ViewBinding(ReplyViewHolder target, View source) {
    this.target = target;

    target.name = Utils.<TextView>findRequiredViewAsType(source, R.id.reply_name_text, "field 'name'", TextView.class);
    target.content = Utils.<TextView>findRequiredViewAsType(source, R.id.reply_content_text, "field 'content'", TextView.class);
    target.title = Utils.<TextView>findRequiredViewAsType(source, R.id.reply_title_text, "field 'title'", TextView.class);
    target.date = Utils.<TextView>findRequiredViewAsType(source, R.id.reply_date_text, "field 'date'", TextView.class);
    target.attach = Utils.<ImageView>findRequiredViewAsType(source, R.id.reply_attach_icon, "field 'attach'", ImageView.class);
    target.attach_box = Utils.<FrameLayout>findRequiredViewAsType(source, R.id.reply_attach_box, "field 'attach_box'", FrameLayout.class);
    target.dl_btn = Utils.<ImageButton>findRequiredViewAsType(source, R.id.item_dl_btn, "field 'dl_btn'", ImageButton.class);
    target.view_btn = Utils.<ImageButton>findRequiredViewAsType(source, R.id.item_view_btn, "field 'view_btn'", ImageButton.class);
    target.like_btn = Utils.<ImageButton>findRequiredViewAsType(source, R.id.item_like_btn, "field 'like_btn'", ImageButton.class);
    target.like_count = Utils.<TextView>findRequiredViewAsType(source, R.id.item_like_count, "field 'like_count'", TextView.class);
    target.loading_text = Utils.<TextView>findRequiredViewAsType(source, R.id.file_loading_text, "field 'loading_text'", TextView.class);
    target.image = Utils.<ImageView>findRequiredViewAsType(source, R.id.file_image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReplyViewHolder target = this.target;
    // Guards against a double unbind: the first call nulls target, so a second sees null and
    // throws rather than returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the holder no longer references any of the row's views; every field
    // set in the constructor must be cleared here too.
    target.name = null;
    target.content = null;
    target.title = null;
    target.date = null;
    target.attach = null;
    target.attach_box = null;
    target.dl_btn = null;
    target.view_btn = null;
    target.like_btn = null;
    target.like_count = null;
    target.loading_text = null;
    target.image = null;
  }
}
