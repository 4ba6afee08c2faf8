/*
 * Binds a RecommendSelectAdapter.RecommendViewHolder to its row view by looking up the profile
 * picture and name views, and clears those references again on unbind.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class RecommendSelectAdapter$RecommendViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; set to null by unbind so a second unbind call can be detected.
   */
  private RecommendSelectAdapter.RecommendViewHolder target;

  public RecommendSelectAdapter$RecommendViewHolder_ViewBinding(
      RecommendSelectAdapter.RecommendViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is absent from the row or
    // the view is not an ImageView.
    target.profilePic = Utils.findRequiredViewAsType(source, R.id.recommend_select_profile_pic, "field 'profilePic'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.recommend_select_name, "field 'name'", TextView.class);
  }

  @Override
  public void unbind() {
    RecommendSelectAdapter.RecommendViewHolder target = this.target;
    // Unbind works only once; a repeat call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profilePic = null;
    target.name = null;
  }
}
