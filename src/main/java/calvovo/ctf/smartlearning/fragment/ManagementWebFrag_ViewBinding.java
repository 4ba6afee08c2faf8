/*
 * Fills ManagementWebFrag's web and refresh fields from source, throwing if either id is missing
 * or the view has another type. unbind nulls both fields and throws if called twice.
 */
package calvovo.ctf.smartlearning.fragment;

import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ManagementWebFrag_ViewBinding implements Unbinder {
  private ManagementWebFrag target;

  public ManagementWebFrag_ViewBinding(ManagementWebFrag target, View source) {
    this.target = target;

    target.web = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'web'", WebView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.web_swiperefresh, "field 'refresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ManagementWebFrag target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind fail at the check above.
    this.target = null;

    target.web = null;
    target.refresh = null;
  }
}
