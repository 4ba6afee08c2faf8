/*
 * Binds the views of an ItemListAdapter row holder and later clears them. The constructor looks up
 * each view in the row by id and writes it into the holder's public fields, and unbind nulls those
 * same fields. Each lookup is optional, so a view absent from the inflated layout leaves its field
 * null instead of failing.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ItemListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which is how a second unbind is detected.
   */
  private ItemListAdapter.ItemViewHolder target;

  @UiThread
  public ItemListAdapter$ItemViewHolder_ViewBinding(ItemListAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Optional lookups can return null, so rows from either of the adapter's two layouts bind
    // without throwing even when a view is missing.
    target.name = Utils.findOptionalViewAsType(source, R.id.item_name, "field 'name'", TextView.class);
    target.image = Utils.findOptionalViewAsType(source, R.id.file_image, "field 'image'", ImageView.class);
    target.des = Utils.findOptionalViewAsType(source, R.id.item_des, "field 'des'", TextView.class);
    target.dl_btn = Utils.findOptionalViewAsType(source, R.id.item_dl_btn, "field 'dl_btn'", ImageButton.class);
    target.like_btn = Utils.findOptionalViewAsType(source, R.id.item_like_btn, "field 'like_btn'", ImageButton.class);
    target.like_count = Utils.findOptionalViewAsType(source, R.id.item_like_count, "field 'like_count'", TextView.class);
    target.loading_text = Utils.findOptionalViewAsType(source, R.id.file_loading_text, "field 'loading_text'", TextView.class);
    target.file_size = Utils.findOptionalViewAsType(source, R.id.file_size_text, "field 'file_size'", TextView.class);
    target.checkBox = Utils.findOptionalViewAsType(source, R.id.file_checkBox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemListAdapter.ItemViewHolder target = this.target;
    // Calling unbind twice throws here rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.image = null;
    target.des = null;
    target.dl_btn = null;
    target.like_btn = null;
    target.like_count = null;
    target.loading_text = null;
    target.file_size = null;
    target.checkBox = null;
  }
}
