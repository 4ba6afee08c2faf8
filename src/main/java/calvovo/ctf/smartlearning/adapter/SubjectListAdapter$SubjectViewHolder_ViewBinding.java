/*
 * Binds a SubjectListAdapter.SubjectViewHolder to its title text and nested theme grid, and nulls
 * both references when unbound.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class SubjectListAdapter$SubjectViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; nulled by unbind so a second call throws.
   */
  private SubjectListAdapter.SubjectViewHolder target;

  public SubjectListAdapter$SubjectViewHolder_ViewBinding(SubjectListAdapter.SubjectViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.subject_title_text, "field 'title'", TextView.class);
    // Fails with the quoted field name if the view with this id is missing or is not a
    // RecyclerView.
    target.grid = Utils.findRequiredViewAsType(source, R.id.subject_theme_grid, "field 'grid'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SubjectListAdapter.SubjectViewHolder target = this.target;
    // Unbind is allowed only once per binding object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.grid = null;
  }
}
