/*
 * Binds RegisteredTraineesFrag's accepted and confirmed lists, its segment control, its refresh
 * layout and the two section boxes. The constructor runs the parent binding first and then its own
 * lookups. unbind clears this class's fields first and then calls the parent unbind. Each lookup
 * throws if its id is missing or the view has the wrong type.
 */
package calvovo.ctf.smartlearning.fragment.management;

// Hand-written in the shape butterknife-compiler 10.2.3 gives, from RegisteredTraineesFrag's
// @BindView and @BindViews annotations (the tree has no RegisteredTraineesFrag_ViewBinding and no
// annotation processor runs). RegisteredTraineesFrag extends RootFrag, so this extends
// RootFrag_ViewBinding, which binds the optional back_btn.

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

import info.hoang8f.android.segmented.SegmentedGroup;

public class RegisteredTraineesFrag_ViewBinding extends RootFrag_ViewBinding {
  private RegisteredTraineesFrag target;

  @UiThread
  public RegisteredTraineesFrag_ViewBinding(RegisteredTraineesFrag target, View source) {
    super(target, source);

    this.target = target;

    target.acceptedList = Utils.findRequiredViewAsType(source, R.id.trainee_accepted_list, "field 'acceptedList'", RecyclerView.class);
    target.confirmedList = Utils.findRequiredViewAsType(source, R.id.trainee_confirmed_list, "field 'confirmedList'", RecyclerView.class);
    target.segment = Utils.findRequiredViewAsType(source, R.id.reg_segment_box, "field 'segment'", SegmentedGroup.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.registered_refresh, "field 'refresh'", SwipeRefreshLayout.class);
    // reg_boxes holds the accepted box, then the confirmed box. listFilteringNull drops nulls, but
    // required lookups throw rather than return null, so both boxes are present.
    target.reg_boxes = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.reg_accepted_box, "field 'reg_boxes'", LinearLayout.class),
        Utils.findRequiredViewAsType(source, R.id.reg_confirmed_box, "field 'reg_boxes'", LinearLayout.class));
  }

  @Override
  public void unbind() {
    RegisteredTraineesFrag target = this.target;
    // This check covers only this class's target; the parent binding clears its own state in
    // super.unbind below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.acceptedList = null;
    target.confirmedList = null;
    target.segment = null;
    target.refresh = null;
    target.reg_boxes = null;

    // Called last, so the parent's bindings are cleared after this class's fields.
    super.unbind();
  }
}
