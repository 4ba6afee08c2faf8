/*
 * Fills and clears the four view fields of a learning-map row holder: the constructor finds each
 * view by id in the row and stores it in the holder, and unbind nulls them again.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class LearningMapsListAdapter$LearningMapsViewHolder_ViewBinding implements Unbinder {
  private LearningMapsListAdapter.LearningMapsViewHolder target;

  @UiThread
  public LearningMapsListAdapter$LearningMapsViewHolder_ViewBinding(
      LearningMapsListAdapter.LearningMapsViewHolder target, View source) {
    this.target = target;

    // Required lookups throw if the id is missing or the view has another type, so the row layout
    // must contain all four views.
    target.image = Utils.findRequiredViewAsType(source, R.id.lm_item_image, "field 'image'", ImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.lm_item_description, "field 'description'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.lm_item_title, "field 'title'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.lm_progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LearningMapsListAdapter.LearningMapsViewHolder target = this.target;
    // A second unbind throws here, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.description = null;
    target.title = null;
    target.progressBar = null;
  }
}
