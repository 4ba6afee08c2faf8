/*
 * Binds the player layout's web_view to ScormWebPlayer.web when constructed and clears that field
 * on unbind, which may be called only once; a second call throws IllegalStateException.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class ScormWebPlayer_ViewBinding implements Unbinder {
  private ScormWebPlayer target;

  public ScormWebPlayer_ViewBinding(ScormWebPlayer target, View source) {
    this.target = target;

    // Fails if source has no WebView with this id.
    target.web = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'web'", WebView.class);
  }

  @Override
  public void unbind() {
    ScormWebPlayer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.web = null;
  }
}
