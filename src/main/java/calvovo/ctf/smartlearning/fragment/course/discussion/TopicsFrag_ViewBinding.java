/*
 * Connects a TopicsFrag to its inflated layout. The constructor looks up the refresh layout, the
 * topic list and the main frame in source, stores them in the fragment's fields and routes the
 * back button's click to TopicsFrag.back. unbind undoes each step and may run only once per
 * binding.
 */
package calvovo.ctf.smartlearning.fragment.course.discussion;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.RootFrag_ViewBinding;

public class TopicsFrag_ViewBinding extends RootFrag_ViewBinding {
  private TopicsFrag target;

  private View topicBackBtnView;

  public TopicsFrag_ViewBinding(final TopicsFrag target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup is required, so the layout must contain these ids with these view types.
    target.refresh = Utils.findRequiredViewAsType(source, R.id.topic_refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.topicList = Utils.findRequiredViewAsType(source, R.id.topic_list, "field 'topicList'", RecyclerView.class);
    target.main = Utils.findRequiredViewAsType(source, R.id.topic_main, "field 'main'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.topic_back_btn, "method 'back'");
    topicBackBtnView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely, so a double tap calls back
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    TopicsFrag target = this.target;
    // Clearing target first makes a second unbind throw; removing the button listener stops the
    // view from holding on to the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh = null;
    target.topicList = null;
    target.main = null;

    topicBackBtnView.setOnClickListener(null);
    topicBackBtnView = null;

    super.unbind();
  }
}
