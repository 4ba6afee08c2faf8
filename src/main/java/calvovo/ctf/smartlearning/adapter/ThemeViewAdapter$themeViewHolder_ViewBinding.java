/*
 * Binds a ThemeViewAdapter.themeViewHolder to its image and name views, and clears them on unbind.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ThemeViewAdapter$themeViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; nulled on unbind to detect a repeat call.
   */
  private ThemeViewAdapter.themeViewHolder target;

  public ThemeViewAdapter$themeViewHolder_ViewBinding(ThemeViewAdapter.themeViewHolder target,
      View source) {
    this.target = target;

    // Throws with the quoted field name if the view is missing or of another type.
    target.image = Utils.findRequiredViewAsType(source, R.id.theme_image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.theme_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    ThemeViewAdapter.themeViewHolder target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.name = null;
  }
}
