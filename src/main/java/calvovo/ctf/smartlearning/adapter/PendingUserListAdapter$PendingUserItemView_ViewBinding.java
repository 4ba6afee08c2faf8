/*
 * Connects a PendingUserListAdapter row holder to its layout. The constructor looks up the trainee
 * name text and notice icon by id, and unbind clears both references so the holder stops keeping
 * those views.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class PendingUserListAdapter$PendingUserItemView_ViewBinding implements Unbinder {
    private PendingUserListAdapter.PendingUserItemView target;

    @UiThread
    public PendingUserListAdapter$PendingUserItemView_ViewBinding(PendingUserListAdapter.PendingUserItemView target, View source) {
        this.target = target;
        target.name = Utils.findRequiredViewAsType(source, R.id.trainee_name_text, "field 'name'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.trainee_notice_icon, "field 'icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        PendingUserListAdapter.PendingUserItemView target = this.target;
        // Calling unbind again throws IllegalStateException, since the first call already set the
        // target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.name = null;
        target.icon = null;
    }
}
