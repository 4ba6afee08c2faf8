/*
 * Attaches the fragment's search field, list and bookmark toggle icon to their views, and connects
 * the bookmark, back and refresh buttons to filterBookmark, dismiss and refresh. The button views
 * are kept in fields so that unbind can detach their click listeners. unbind also clears the
 * fragment's fields, and it may run only once; a second call throws IllegalStateException.
 */
package calvovo.ctf.smartlearning.fragment.vocab;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import calvovo.ctf.smartlearning.R;

public class VocabListFrag_ViewBinding implements Unbinder {
  private VocabListFrag target;

  /**
   * Each of these three fields holds one button view, so that unbind can remove its listener.
   */
  private View view2131363530;

  private View view2131363529;

  private View view2131363535;

  @UiThread public VocabListFrag_ViewBinding(final VocabListFrag target, View source) {
    this.target = target;

    View view;
    target.searchField = Utils.findRequiredViewAsType(source, R.id.vocab_search_text, "field 'searchField'", TextInputEditText.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.vocab_list, "field 'list'", RecyclerView.class);
    target.bookmarkToggle = Utils.findRequiredViewAsType(source, R.id.bookmark_toggle_icon, "field 'bookmarkToggle'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.vocab_bookmark_btn, "method 'filterBookmark'");
    view2131363530 = view;
    // DebouncingOnClickListener ignores clicks that follow in quick succession, so a double tap
    // calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterBookmark();
      }
    });
    view = Utils.findRequiredView(source, R.id.vocab_back_btn, "method 'dismiss'");
    view2131363529 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
    view = Utils.findRequiredView(source, R.id.vocab_refresh_btn, "method 'refresh'");
    view2131363535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
  }

  @Override @CallSuper public void unbind() {
    VocabListFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchField = null;
    target.list = null;
    target.bookmarkToggle = null;

    // Setting the listener to null drops the anonymous listener's reference to the fragment.
    view2131363530.setOnClickListener(null);
    view2131363530 = null;
    view2131363529.setOnClickListener(null);
    view2131363529 = null;
    view2131363535.setOnClickListener(null);
    view2131363535 = null;
  }
}
