/*
 * Binds the BOCMainActivity views that its base binding does not cover: loading overlays, toolbar,
 * bottom bar, pager and grouped views. The base binding runs first in the constructor and last in
 * unbind. No listeners are set here, so unbinding only nulls fields.
 */
package calvovo.ctf.smartlearning.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase_ViewBinding;
import calvovo.ctf.smartlearning.customview.NonSwipeableViewPager;

public class BOCMainActivity_ViewBinding extends MainBase_ViewBinding {
  private BOCMainActivity target;

  /**
   * Searches from the decor view, so the activity's layout must already be set.
   */
  public BOCMainActivity_ViewBinding(BOCMainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BOCMainActivity_ViewBinding(BOCMainActivity target, View source) {
    // The base binding assigns its own fields first, so a required view missing from the base
    // layout throws before any field here is set.
    super(target, source);

    this.target = target;

    target.loading = Utils.findRequiredViewAsType(source, R.id.main_loading, "field 'loading'", FrameLayout.class);
    target.loading_text = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loading_text'", TextView.class);
    target.loading_cancel = Utils.findRequiredViewAsType(source, R.id.cancel_loading, "field 'loading_cancel'", FrameLayout.class);
    target.loading_cancel_btn = Utils.findRequiredViewAsType(source, R.id.loading_cancel_btn, "field 'loading_cancel_btn'", ImageButton.class);
    target.main_bottom_bar = Utils.findRequiredViewAsType(source, R.id.main_bottom_bar, "field 'main_bottom_bar'", BottomNavigationView.class);
    target.main_toolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'main_toolbar'", Toolbar.class);
    target.main_pager = Utils.findRequiredViewAsType(source, R.id.main_pager, "field 'main_pager'", NonSwipeableViewPager.class);
    target.main_toolbar_title = Utils.findRequiredViewAsType(source, R.id.main_toolbar_title, "field 'main_toolbar_title'", TextView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.main_btn_search, "field 'search'", ImageButton.class);
    target.cancel_loading_text = Utils.findRequiredViewAsType(source, R.id.cancel_loading_text, "field 'cancel_loading_text'", TextView.class);
    // Both lookups are required, so the array always holds two TextViews, networkspeed then
    // networkspeed2.
    target.networkspeed = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.networkspeed, "field 'networkspeed'", TextView.class), Utils.findRequiredViewAsType(source, R.id.networkspeed2, "field 'networkspeed'", TextView.class));
    // main_btn_search appears both here and in the search field, so the same view is reachable
    // from two fields; the list holds back, search, qr, in that order.
    target.toolsBarBtns = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.main_btn_back, "field 'toolsBarBtns'"), Utils.findRequiredView(source, R.id.main_btn_search, "field 'toolsBarBtns'"), Utils.findRequiredView(source, R.id.main_btn_qr, "field 'toolsBarBtns'"));
  }

  @Override
  public void unbind() {
    BOCMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.loading_text = null;
    target.loading_cancel = null;
    target.loading_cancel_btn = null;
    target.main_bottom_bar = null;
    target.main_toolbar = null;
    target.main_pager = null;
    target.main_toolbar_title = null;
    target.search = null;
    target.cancel_loading_text = null;
    target.networkspeed = null;
    target.toolsBarBtns = null;

    // The subclass fields are cleared first, and then the base binding releases its own fields and
    // listeners.
    super.unbind();
  }
}
