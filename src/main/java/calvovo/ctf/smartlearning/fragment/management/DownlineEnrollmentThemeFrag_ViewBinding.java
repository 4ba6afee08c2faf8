/*
 * Attaches a DownlineEnrollmentThemeFrag to its layout. Six views are looked up by id and cast
 * into the fragment's fields, and two clickable views get listeners that call downloadUserReport
 * and back. The clickable views are also kept in this object, so unbind can remove their listeners
 * after nulling the fragment's fields and before the parent binding is released. A second unbind
 * throws IllegalStateException.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class DownlineEnrollmentThemeFrag_ViewBinding extends RootFrag_ViewBinding {
  private DownlineEnrollmentThemeFrag target;

  private View downloadUserReportBtnView;

  private View backBtnView;

  public DownlineEnrollmentThemeFrag_ViewBinding(final DownlineEnrollmentThemeFrag target,
      View source) {
    super(target, source);

    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.theme_course_list, "field 'list'", RecyclerView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.theme_main, "field 'main'", RelativeLayout.class);
    target.box = Utils.findRequiredViewAsType(source, R.id.theme_main_box, "field 'box'", FrameLayout.class);
    target.noCourse = Utils.findRequiredViewAsType(source, R.id.theme_no_course_box, "field 'noCourse'", FrameLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.theme_refresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.theme_list_title_text, "field 'titleText'", TextView.class);
    // The report button is both a field and a click target, so the same view is stored on the
    // fragment and kept here.
    View view = Utils.findRequiredView(source, R.id.download_user_report_btn, "field 'downloadUserReportBtn' and method 'downloadUserReport'");
    target.downloadUserReportBtn = view;
    downloadUserReportBtnView = view;
    // DebouncingOnClickListener drops further clicks until the first has been handled, so a quick
    // double tap starts one download.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadUserReport();
      }
    });
    // The back button has no fragment field; it is held here only so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.theme_list_back_btn, "method 'back'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    DownlineEnrollmentThemeFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.main = null;
    target.box = null;
    target.noCourse = null;
    target.refreshLayout = null;
    target.titleText = null;
    target.downloadUserReportBtn = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener classes.
    downloadUserReportBtnView.setOnClickListener(null);
    downloadUserReportBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;

    super.unbind();
  }
}
