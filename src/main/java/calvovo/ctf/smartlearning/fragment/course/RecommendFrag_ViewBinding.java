/*
 * Wires the recommend fragment's layout into a RecommendFrag. The constructor looks up each
 * required view by id, assigns it to the fragment's fields, and attaches debounced click listeners
 * that call the fragment's clearSearch, submitRecommend, selectAll, clearSelectedUser and close
 * methods. Views that carry listeners are also kept in this object's own fields so unbind can
 * later detach them. unbind must run once, after construction: it nulls the fragment's view
 * fields, removes the five listeners and drops every reference, and a second call throws
 * IllegalStateException.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class RecommendFrag_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the views; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private RecommendFrag target;

  /**
   * Each of these view fields holds a view that got a click listener, kept only so unbind can
   * clear that listener; views without listeners are not stored here.
   */
  private View view2131296664;

  private View view2131296942;

  private View view2131296932;

  private View view2131296557;

  private View view2131296556;

  /**
   * Each lookup fails if the id is missing from source or has the wrong type, and the quoted
   * description names the field or method in the error message.
   */
  public RecommendFrag_ViewBinding(final RecommendFrag target, View source) {
    this.target = target;

    View view;
    target.search = Utils.findRequiredViewAsType(source, R.id.recommend_search_text, "field 'search'", EditText.class);
    view = Utils.findRequiredView(source, R.id.recommend_search_cancel, "field 'search_cancel' and method 'clearSearch'");
    target.search_cancel = Utils.castView(view, R.id.recommend_search_cancel, "field 'search_cancel'", ImageButton.class);
    view2131296664 = view;
    // DebouncingOnClickListener drops clicks that arrive while an earlier click is still being
    // handled, so a double tap calls clearSearch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch();
      }
    });
    target.list = Utils.findRequiredViewAsType(source, R.id.recommend_list, "field 'list'", ListView.class);
    view = Utils.findRequiredView(source, R.id.recommend_submit_btn, "field 'submit_btn' and method 'submitRecommend'");
    target.submit_btn = Utils.castView(view, R.id.recommend_submit_btn, "field 'submit_btn'", TextView.class);
    view2131296942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitRecommend();
      }
    });
    view = Utils.findRequiredView(source, R.id.recommend_select_btn, "field 'select_btn' and method 'selectAll'");
    target.select_btn = Utils.castView(view, R.id.recommend_select_btn, "field 'select_btn'", TextView.class);
    view2131296932 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAll();
      }
    });
    target.selectedList = Utils.findRequiredViewAsType(source, R.id.recommend_selected_list, "field 'selectedList'", RecyclerView.class);
    target.select_box = Utils.findRequiredViewAsType(source, R.id.recommend_select_box, "field 'select_box'", LinearLayout.class);
    // These last two views are used only for their click handlers, so no fragment field is
    // assigned for them.
    view = Utils.findRequiredView(source, R.id.recommend_deselect_all_btn, "method 'clearSelectedUser'");
    view2131296557 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSelectedUser();
      }
    });
    view = Utils.findRequiredView(source, R.id.recommend_back_btn, "method 'close'");
    view2131296556 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    RecommendFrag target = this.target;
    // Makes unbind single-use: the first call nulls target, and a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.search = null;
    target.search_cancel = null;
    target.list = null;
    target.submit_btn = null;
    target.select_btn = null;
    target.selectedList = null;
    target.select_box = null;

    // Removing the listeners stops the views from holding anonymous classes that reference the
    // fragment.
    view2131296664.setOnClickListener(null);
    view2131296664 = null;
    view2131296942.setOnClickListener(null);
    view2131296942 = null;
    view2131296932.setOnClickListener(null);
    view2131296932 = null;
    view2131296557.setOnClickListener(null);
    view2131296557 = null;
    view2131296556.setOnClickListener(null);
    view2131296556 = null;
  }
}
