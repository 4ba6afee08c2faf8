/*
 * Connects an AttachViewHolder to the row layout. The constructor looks up each of the eight
 * widgets by id in source and assigns it to the matching holder field, and unbind sets the same
 * fields back to null. unbind works once; a second call finds target already null and throws
 * IllegalStateException.
 */
package calvovo.ctf.smartlearning.viewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class AttachViewHolder_ViewBinding implements Unbinder {
  private AttachViewHolder target;

  public AttachViewHolder_ViewBinding(AttachViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name appears in that error.
    target.name = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'name'", TextView.class);
    target.dl_btn = Utils.findRequiredViewAsType(source, R.id.item_dl_btn, "field 'dl_btn'", ImageButton.class);
    target.like_btn = Utils.findRequiredViewAsType(source, R.id.item_like_btn, "field 'like_btn'", ImageButton.class);
    target.like_count = Utils.findRequiredViewAsType(source, R.id.item_like_count, "field 'like_count'", TextView.class);
    target.loading_text = Utils.findRequiredViewAsType(source, R.id.file_loading_text, "field 'loading_text'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.file_image, "field 'image'", ImageView.class);
    target.file_size = Utils.findRequiredViewAsType(source, R.id.file_size_text, "field 'file_size'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.file_checkBox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AttachViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind fail fast.
    this.target = null;

    target.name = null;
    target.dl_btn = null;
    target.like_btn = null;
    target.like_count = null;
    target.loading_text = null;
    target.image = null;
    target.file_size = null;
    target.checkBox = null;
  }
}
