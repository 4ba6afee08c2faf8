/*
 * Ties the three view fields of a highlight-section row holder to views found in the row layout,
 * and clears them again on unbind. The constructor fills the fields and unbind empties them. A
 * second unbind call throws, because the first call sets the target reference to null.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class HighLightSectionAdapter$HighLightSectionViewHolder_ViewBinding implements Unbinder {
  private HighLightSectionAdapter.HighLightSectionViewHolder target;

  @UiThread
  public HighLightSectionAdapter$HighLightSectionViewHolder_ViewBinding(
      HighLightSectionAdapter.HighLightSectionViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has the wrong type, and names
    // the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.course_section_title_text, "field 'title'", TextView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.course_section_more, "field 'more'", TextView.class);
    target.highlight_recycler = Utils.findRequiredViewAsType(source, R.id.course_section_grid, "field 'highlight_recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HighLightSectionAdapter.HighLightSectionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.more = null;
    target.highlight_recycler = null;
  }
}
