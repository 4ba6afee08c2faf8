/*
 * Ties the highlight tile holder's name and image fields to views in the tile layout, and releases
 * them on unbind. After the first unbind the target is null, so any later unbind throws
 * IllegalStateException.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class HighlightAdapter$HighlightViewHolder_ViewBinding implements Unbinder {
  private HighlightAdapter.HighlightViewHolder target;

  @UiThread
  public HighlightAdapter$HighlightViewHolder_ViewBinding(
      HighlightAdapter.HighlightViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'name'", TextView.class);
    // The image id must resolve to an ImageView, or binding fails with an error that names the
    // field.
    target.image = Utils.findRequiredViewAsType(source, R.id.file_image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HighlightAdapter.HighlightViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.image = null;
  }
}
