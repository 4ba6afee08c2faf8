/*
 * Wires the search button of OfflineCourseListingFrag to openSearch on top of the parent binding,
 * and removes that listener in unbind before delegating to the parent.
 */
package calvovo.ctf.smartlearning.fragment.course.offline;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.course.CourseListFrag_ViewBinding;

public class OfflineCourseListingFrag_ViewBinding extends CourseListFrag_ViewBinding {
  private OfflineCourseListingFrag target;

  private View openSearchView;

  @UiThread
  public OfflineCourseListingFrag_ViewBinding(final OfflineCourseListingFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The search button is required: a layout without this id makes the constructor throw.
    view = Utils.findRequiredView(source, R.id.courselist_search_btn, "method 'openSearch'");
    openSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSearch();
      }
    });
  }

  @Override
  public void unbind() {
    // unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listener is removed so the button no longer holds a reference to the fragment.
    openSearchView.setOnClickListener(null);
    openSearchView = null;

    super.unbind();
  }
}
