/*
 * Binds the activity's web field to the R.id.web_view view found in the window's decor view or a
 * given source, and clears it on unbind; a second unbind throws because the target is already
 * cleared.
 */
package calvovo.ctf.smartlearning.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ScormPlayerActivity_ViewBinding implements Unbinder {
  private ScormPlayerActivity target;

  public ScormPlayerActivity_ViewBinding(ScormPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScormPlayerActivity_ViewBinding(ScormPlayerActivity target, View source) {
    this.target = target;

    target.web = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'web'", WebView.class);
  }

  @Override
  public void unbind() {
    ScormPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.web = null;
  }
}
