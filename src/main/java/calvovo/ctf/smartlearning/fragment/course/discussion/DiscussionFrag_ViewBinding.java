/*
 * Connects DiscussionFrag's view fields and click methods to views found by id in its inflated
 * layout, and undoes that in unbind. The constructor fills the six fields and attaches click
 * listeners to the show-more, reply and back buttons, keeping those three views so unbind can
 * detach their listeners. unbind clears the fields and listeners before delegating to the parent
 * binding, and a second call throws IllegalStateException.
 */
package calvovo.ctf.smartlearning.fragment.course.discussion;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class DiscussionFrag_ViewBinding extends RootFrag_ViewBinding {
  private DiscussionFrag target;

  /**
   * These hold the three clickable views so that unbind can remove their listeners.
   */
  private View view7f0a01b5;

  private View view7f0a01b1;

  private View view7f0a01ad;

  public DiscussionFrag_ViewBinding(final DiscussionFrag target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup fails with the given description if the id is missing or the view has
    // the wrong type.
    target.main = Utils.findRequiredViewAsType(source, R.id.discussion_main, "field 'main'", FrameLayout.class);
    target.discuss_topic = Utils.findRequiredView(source, R.id.discuss_topic_layout_frame, "field 'discuss_topic'");
    target.cmt_box = Utils.findRequiredViewAsType(source, R.id.discuss_cmt_box, "field 'cmt_box'", LinearLayout.class);
    View view;
    // The show-more button is both a field and a click target, so one lookup serves both and is
    // then cast to Button.
    view = Utils.findRequiredView(source, R.id.discuss_showmore_btn, "field 'showmore_btn' and method 'showmore'");
    target.showmore_btn = Utils.castView(view, R.id.discuss_showmore_btn, "field 'showmore_btn'", Button.class);
    view7f0a01b5 = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks before calling the
    // fragment's method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showmore();
      }
    });
    target.scroll = Utils.findRequiredViewAsType(source, R.id.discuss_scroll, "field 'scroll'", ScrollView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.discuss_refresh, "field 'refresh'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.discuss_reply_btn, "method 'openReply'");
    view7f0a01b1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openReply();
      }
    });
    view = Utils.findRequiredView(source, R.id.discuss_back_btn, "method 'close'");
    view7f0a01ad = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    DiscussionFrag target = this.target;
    // A null target means the binding was already cleared, so a second unbind is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.main = null;
    target.discuss_topic = null;
    target.cmt_box = null;
    target.showmore_btn = null;
    target.scroll = null;
    target.refresh = null;

    view7f0a01b5.setOnClickListener(null);
    view7f0a01b5 = null;
    view7f0a01b1.setOnClickListener(null);
    view7f0a01b1 = null;
    view7f0a01ad.setOnClickListener(null);
    view7f0a01ad = null;

    // The parent binding is released last, after this class's own fields and listeners are
    // cleared.
    super.unbind();
  }
}
