/*
 * Binds OfflineSearchFrag's views by id onto its fields, after RootFrag_ViewBinding's own
 * bindings. It wires the list's back button to back through a debounced click listener. unbind may
 * run only once: it clears the seven fields, detaches the listener and then calls the superclass.
 */
package calvovo.ctf.smartlearning.fragment.course.offline;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class OfflineSearchFrag_ViewBinding extends RootFrag_ViewBinding {
  private OfflineSearchFrag target;

  /**
   * The back button, kept only so unbind can remove its listener.
   */
  private View view2131363411;

  public OfflineSearchFrag_ViewBinding(final OfflineSearchFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.list = Utils.findRequiredViewAsType(source, R.id.theme_course_list, "field 'list'", RecyclerView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.theme_main, "field 'main'", RelativeLayout.class);
    target.box = Utils.findRequiredViewAsType(source, R.id.theme_main_box, "field 'box'", FrameLayout.class);
    target.noCourse = Utils.findRequiredViewAsType(source, R.id.theme_no_course_box, "field 'noCourse'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.theme_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.theme_list_title_text, "field 'titleText'", TextView.class);
    // search has no access modifier in the fragment; this class can set it because both are in the
    // same package.
    target.search = Utils.findRequiredViewAsType(source, R.id.search_box, "field 'search'", EditText.class);
    // The back button gets no field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.theme_list_back_btn, "method 'back'");
    view2131363411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    OfflineSearchFrag target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.main = null;
    target.box = null;
    target.noCourse = null;
    target.refreshLayout = null;
    target.titleText = null;
    target.search = null;

    // The listener is removed before the reference is dropped, so the button no longer holds the
    // fragment.
    view2131363411.setOnClickListener(null);
    view2131363411 = null;

    super.unbind();
  }
}
