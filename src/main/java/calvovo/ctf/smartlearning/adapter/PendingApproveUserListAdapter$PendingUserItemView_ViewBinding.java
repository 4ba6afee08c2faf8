/*
 * Connects a PendingApproveUserListAdapter row holder to the views of its inflated layout. The
 * constructor finds the name text and notice icon by id and stores them on the holder, and unbind
 * releases them.
 */
package calvovo.ctf.smartlearning.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calvovo.ctf.smartlearning.R;

public class PendingApproveUserListAdapter$PendingUserItemView_ViewBinding implements Unbinder {
    private PendingApproveUserListAdapter.PendingUserItemView target;

    @UiThread
    public PendingApproveUserListAdapter$PendingUserItemView_ViewBinding(PendingApproveUserListAdapter.PendingUserItemView target, View source) {
        this.target = target;
        target.name = Utils.findRequiredViewAsType(source, R.id.trainee_name_text, "field 'name'", TextView.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.trainee_notice_icon, "field 'icon'", ImageView.class);
    }

    @Override
    public void unbind() {
        PendingApproveUserListAdapter.PendingUserItemView target = this.target;
        // A second unbind finds the reference already cleared and throws, so each binding can be
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.name = null;
        target.icon = null;
    }
}
