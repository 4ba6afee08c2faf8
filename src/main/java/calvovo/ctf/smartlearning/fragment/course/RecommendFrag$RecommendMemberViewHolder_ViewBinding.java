/*
 * Fills the five row views of a RecommendFrag member row from an inflated row, and clears them
 * again on unbind. The constructor looks each view up by id and casts it to the field's type.
 * unbind() may be called once. A second call throws, because the target reference is set to null
 * the first time.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class RecommendFrag$RecommendMemberViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get the bound views. It is null after unbind(), which is how a repeated
   * unbind is detected.
   */
  private RecommendFrag.RecommendMemberViewHolder target;

  public RecommendFrag$RecommendMemberViewHolder_ViewBinding(RecommendFrag.RecommendMemberViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing from the row or the view
    // has another type.
    target.profilepic = Utils.findRequiredViewAsType(source, R.id.recommend_profile_pic, "field 'profilepic'", ImageView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.recommend_username, "field 'username'", TextView.class);
    target.department = Utils.findRequiredViewAsType(source, R.id.recommend_department, "field 'department'", TextView.class);
    target.loadMore = Utils.findRequiredViewAsType(source, R.id.recommend_load_more_btn, "field 'loadMore'", Button.class);
    target.normal = Utils.findRequiredViewAsType(source, R.id.normal_box, "field 'normal'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecommendFrag.RecommendMemberViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields are, so any later unbind() call hits the check
    // above.
    this.target = null;

    target.profilepic = null;
    target.username = null;
    target.department = null;
    target.loadMore = null;
    target.normal = null;
  }
}
