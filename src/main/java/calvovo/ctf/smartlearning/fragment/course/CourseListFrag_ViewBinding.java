/*
 * Binds CourseListFrag's search, list, title and refresh views from its layout and hooks the back
 * and search buttons to back() and openSearch(); unbind reverses all of it. A required lookup
 * stops with an error naming the field when an id is missing or of the wrong type. rankingControl
 * is the one optional view and is left null when the layout lacks the segmented control. The two
 * clicked views are kept both in the fragment and in private fields here, so unbind can still
 * detach their listeners after it clears the fragment's references.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.customview.IndexableListView;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

public class CourseListFrag_ViewBinding extends RootFrag_ViewBinding {
  private CourseListFrag target;

  private View backBtnView;

  private View searchBtnView;

  public CourseListFrag_ViewBinding(final CourseListFrag target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.course_refresh = Utils.findRequiredViewAsType(source, R.id.course_refresh, "field 'course_refresh'", SwipeRefreshLayout.class);
    target.search_text = Utils.findRequiredViewAsType(source, R.id.course_search_text, "field 'search_text'", EditText.class);
    target.search_canel = Utils.findRequiredViewAsType(source, R.id.course_search_cancel, "field 'search_canel'", ImageButton.class);
    target.noResult = Utils.findRequiredViewAsType(source, R.id.course_list_no_result_text, "field 'noResult'", TextView.class);
    target.searchBox = Utils.findRequiredView(source, R.id.course_search_box, "field 'searchBox'");
    target.subjects_view = Utils.findRequiredViewAsType(source, R.id.course_subject_view, "field 'subjects_view'", RecyclerView.class);
    target.list_box = Utils.findRequiredView(source, R.id.course_list_box, "field 'list_box'");
    target.course_list = Utils.findRequiredViewAsType(source, R.id.course_list_view, "field 'course_list'", LinearLayout.class);
    target.searchList = Utils.findRequiredViewAsType(source, R.id.course_search_list, "field 'searchList'", IndexableListView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.course_list_title_text, "field 'title'", TextView.class);
    target.titleBox = Utils.findRequiredView(source, R.id.course_title_box, "field 'titleBox'");
    view = Utils.findRequiredView(source, R.id.course_list_back_btn, "field 'backBtn' and method 'back'");
    // backBtn is kept as a plain View with no cast, so any view type under this id is accepted.
    target.backBtn = view;
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // This optional lookup returns null rather than failing when the layout has no ranking
    // control, so code using rankingControl has to check for null.
    target.rankingControl = Utils.findOptionalViewAsType(source, R.id.course_ranking_segmented_control, "field 'rankingControl'", SegmentedControl.class);
    view = Utils.findRequiredView(source, R.id.courselist_search_btn, "method 'openSearch'");
    // The view is stored in both the fragment and this binding, and unbind drops both references.
    target.searchBtn = view;
    searchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSearch();
      }
    });
  }

  @Override
  public void unbind() {
    CourseListFrag target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.course_refresh = null;
    target.search_text = null;
    target.search_canel = null;
    target.noResult = null;
    target.searchBox = null;
    target.subjects_view = null;
    target.list_box = null;
    target.course_list = null;
    target.searchList = null;
    target.title = null;
    target.titleBox = null;
    target.backBtn = null;
    target.rankingControl = null;
    target.searchBtn = null;

    // The listeners are detached after the fragment fields are nulled, which is why the private
    // copies of the two views are needed.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    searchBtnView.setOnClickListener(null);
    searchBtnView = null;

    super.unbind();
  }
}
