/*
 * Finds the four widgets of one vocabulary row by id, casts each to its expected type and stores
 * it in the row holder's fields. unbind clears those fields again, and it may run only once,
 * because a second call throws IllegalStateException.
 */
package calvovo.ctf.smartlearning.fragment.vocab;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class VocabListFrag$VocabViewHolder_ViewBinding implements Unbinder {
  private VocabListFrag.VocabViewHolder target;

  @UiThread public VocabListFrag$VocabViewHolder_ViewBinding(VocabListFrag.VocabViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the quoted field if the id is missing
    // from the row layout or the view has another type, so the layout and these types must change
    // together.
    target.title = Utils.findRequiredViewAsType(source, R.id.vocab_title_text, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.vocab_content_text, "field 'content'", TextView.class);
    target.inc = Utils.findRequiredViewAsType(source, R.id.vocab_bookmark_inc, "field 'inc'", ImageView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.vocab_bookmark_load, "field 'loader'", ProgressBar.class);
  }

  @Override @CallSuper public void unbind() {
    VocabListFrag.VocabViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.content = null;
    target.inc = null;
    target.loader = null;
  }
}
