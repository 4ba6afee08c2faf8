/*
 * Connects a ProfileFrag to the views of its inflated layout. The constructor looks up each view
 * by resource id and stores it in the fragment's fields. It also attaches debouncing click
 * listeners that forward taps to the fragment's handler methods. Views that carry a listener are
 * kept in private fields as well, so unbind can detach them later. The constructor must run before
 * unbind, and unbind undoes the work exactly once by clearing the fragment's view fields and
 * removing every listener.
 */
package calvovo.ctf.smartlearning.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.HorizontalBarChart;

import calvovo.ctf.smartlearning.R;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

public class ProfileFrag_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets this to null, which is how a second unbind call is
   * detected.
   */
  private ProfileFrag target;

  /**
   * Each of these view fields holds a view that received a click listener, so unbind can remove
   * that listener later. None of them is handed to the fragment.
   */
  private View view7f0a04af;

  private View view7f0a056c;

  private View view7f0a06a3;

  private View view7f0a04ad;

  private View view7f0a030f;

  private View view7f0a04b7;

  private View view7f0a04a5;

  private View view7f0a04a6;

  private View view7f0a04a7;

  private View view7f0a04a8;

  private View view7f0a0388;

  private View view7f0a056d;

  /**
   * source is the root of the inflated layout. Every lookup is required, so a layout that lacks
   * one of these ids, or holds a view of a different class, makes construction throw. The quoted
   * description string names the field or method in that error, and each lookup is independent of
   * the others.
   */
  public ProfileFrag_ViewBinding(final ProfileFrag target, View source) {
    this.target = target;

    View view;
    target.barchart = Utils.findRequiredViewAsType(source, R.id.profile_barchart, "field 'barchart'", HorizontalBarChart.class);
    target.setting_btn = Utils.findRequiredViewAsType(source, R.id.profile_setting_btn, "field 'setting_btn'", LinearLayout.class);
    target.profile_pic = Utils.findRequiredViewAsType(source, R.id.profile_pic, "field 'profile_pic'", ImageView.class);
    target.profile_addpic_text = Utils.findRequiredViewAsType(source, R.id.profile_addpic_text, "field 'profile_addpic_text'", TextView.class);
    target.staffName = Utils.findRequiredViewAsType(source, R.id.profile_staffName, "field 'staffName'", TextView.class);
    target.staffPosition = Utils.findRequiredViewAsType(source, R.id.profile_staffPosition, "field 'staffPosition'", TextView.class);
    target.staffID = Utils.findRequiredViewAsType(source, R.id.profile_staffID, "field 'staffID'", TextView.class);
    target.no_badge = Utils.findRequiredViewAsType(source, R.id.profile_no_badge_text, "field 'no_badge'", TextView.class);
    target.badge_list = Utils.findRequiredViewAsType(source, R.id.profile_badge_list, "field 'badge_list'", RecyclerView.class);
    target.profile_pic_loading = Utils.findRequiredViewAsType(source, R.id.profile_pic_loading, "field 'profile_pic_loading'", ProgressBar.class);
    // profile_resetpw_btn is both a field and a click target. It is found once as a plain View,
    // cast to LinearLayout for the field, and the same View object gets the listener.
    view = Utils.findRequiredView(source, R.id.profile_resetpw_btn, "field 'reset_btn' and method 'openResetPassword'");
    target.reset_btn = Utils.castView(view, R.id.profile_resetpw_btn, "field 'reset_btn'", LinearLayout.class);
    view7f0a04af = view;
    // The anonymous listener captures target, so the view keeps the fragment reachable until
    // unbind clears it. DebouncingOnClickListener drops a click that arrives before its re-enable
    // post has run, so a fast double tap calls openResetPassword once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openResetPassword();
      }
    });
    target.swiperefresh = Utils.findRequiredViewAsType(source, R.id.profile_swiperefresh, "field 'swiperefresh'", SwipeRefreshLayout.class);
    target.cache_box = Utils.findRequiredViewAsType(source, R.id.cache_box, "field 'cache_box'", LinearLayout.class);
    target.cache_size_text = Utils.findRequiredViewAsType(source, R.id.cache_size_text, "field 'cache_size_text'", TextView.class);
    target.profileControl = Utils.findRequiredViewAsType(source, R.id.profile_segmented_control, "field 'profileControl'", SegmentedControl.class);
    // achievementPage and cachePage are plain View fields, so no cast is done and any view class
    // under these ids is accepted.
    target.achievementPage = Utils.findRequiredView(source, R.id.profile_achiev_page, "field 'achievementPage'");
    target.cachePage = Utils.findRequiredView(source, R.id.profile_cache_page, "field 'cachePage'");
    target.log_list = Utils.findRequiredViewAsType(source, R.id.learning_log_list, "field 'log_list'", FrameLayout.class);
    target.learningMapsList = Utils.findRequiredViewAsType(source, R.id.learning_map_list, "field 'learningMapsList'", FrameLayout.class);
    target.frame = Utils.findRequiredViewAsType(source, R.id.manager_frame, "field 'frame'", FrameLayout.class);
    target.learningLogText = Utils.findRequiredViewAsType(source, R.id.learning_log_text, "field 'learningLogText'", TextView.class);
    // R.id.setting_btn is a different id from profile_setting_btn, which fills the setting_btn
    // field above. This view only gets the openSetting listener and is not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.setting_btn, "method 'openSetting'");
    view7f0a056c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_qr_btn, "method 'openUserQR'");
    view7f0a06a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openUserQR();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_pic_box, "method 'changeProfilePic'");
    view7f0a04ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeProfilePic();
      }
    });
    view = Utils.findRequiredView(source, R.id.learning_log_btn, "method 'openLearningLog'");
    view7f0a030f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openLearningLog();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_unlink_btn, "method 'logout'");
    view7f0a04b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
    // The four log buttons get their own click handlers here. They are looked up again at the end
    // of the constructor to fill log_btns.
    view = Utils.findRequiredView(source, R.id.profile_log_all_btn, "method 'logAll'");
    view7f0a04a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_log_m_btn, "method 'logM'");
    view7f0a04a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logM();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_log_q_btn, "method 'logQ'");
    view7f0a04a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_log_y_btn, "method 'logY'");
    view7f0a04a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logY();
      }
    });
    view = Utils.findRequiredView(source, R.id.manager_clearall, "method 'clearAll'");
    view7f0a0388 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_cache_manager_btn, "method 'openCacheManager'");
    view7f0a056d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openCacheManager();
      }
    });
    // log_btns is built from the same four ids in the order all, M, Q, Y, so index 2 is
    // profile_log_q_btn. listFilteringNull drops null entries, but each required lookup throws
    // instead of returning null, so the list holds four buttons. These lookups demand Button,
    // unlike the listener lookups above, which accept any View.
    target.log_btns = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.profile_log_all_btn, "field 'log_btns'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.profile_log_m_btn, "field 'log_btns'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.profile_log_q_btn, "field 'log_btns'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.profile_log_y_btn, "field 'log_btns'", Button.class));
  }

  @Override
  public void unbind() {
    // Reads target into a local before clearing this.target so the fragment's fields can still be
    // reset below. A second call sees null and throws IllegalStateException.
    ProfileFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the old view tree be collected. Fragment code that
    // reads these fields after unbind gets null.
    target.barchart = null;
    target.setting_btn = null;
    target.profile_pic = null;
    target.profile_addpic_text = null;
    target.staffName = null;
    target.staffPosition = null;
    target.staffID = null;
    target.no_badge = null;
    target.badge_list = null;
    target.profile_pic_loading = null;
    target.reset_btn = null;
    target.swiperefresh = null;
    target.cache_box = null;
    target.cache_size_text = null;
    target.profileControl = null;
    target.achievementPage = null;
    target.cachePage = null;
    target.log_list = null;
    target.learningMapsList = null;
    target.frame = null;
    target.learningLogText = null;
    target.log_btns = null;

    // Removing each listener breaks the reference from the view to the fragment held by the
    // anonymous listener. The saved view is then released.
    view7f0a04af.setOnClickListener(null);
    view7f0a04af = null;
    view7f0a056c.setOnClickListener(null);
    view7f0a056c = null;
    view7f0a06a3.setOnClickListener(null);
    view7f0a06a3 = null;
    view7f0a04ad.setOnClickListener(null);
    view7f0a04ad = null;
    view7f0a030f.setOnClickListener(null);
    view7f0a030f = null;
    view7f0a04b7.setOnClickListener(null);
    view7f0a04b7 = null;
    view7f0a04a5.setOnClickListener(null);
    view7f0a04a5 = null;
    view7f0a04a6.setOnClickListener(null);
    view7f0a04a6 = null;
    view7f0a04a7.setOnClickListener(null);
    view7f0a04a7 = null;
    view7f0a04a8.setOnClickListener(null);
    view7f0a04a8 = null;
    view7f0a0388.setOnClickListener(null);
    view7f0a0388 = null;
    view7f0a056d.setOnClickListener(null);
    view7f0a056d = null;
  }
}
