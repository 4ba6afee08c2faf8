/*
 * Forwards each broadcast that carries extras to BOCMainActivity, but only while MainBase.active
 * is set, adding a boolean NetworkConnectivity extra that says whether NetworkUtil reports the
 * device as connected or connecting.
 */
package calvovo.ctf.smartlearning.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.networking.NetworkUtil;

public class NetworkStateReceiver extends BroadcastReceiver {

    protected static final String TAG = "NetworkStateReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A broadcast without extras, or one that arrives while MainBase.active is false, is
        // ignored and no activity is started.
        if (intent.getExtras() != null && MainBase.active ) {
            //Check internet connectivity
            boolean gotConnected = NetworkUtil.isConnectedOrConnecting(context);

            if (gotConnected){
                // Reuses the incoming broadcast intent, so its action and extras are passed on to
                // BOCMainActivity.
                intent.setClass(context.getApplicationContext(), BOCMainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required here because the start comes from the
                // application context, not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("NetworkConnectivity", true);
                context.getApplicationContext().startActivity(intent);
            }else {
                // This branch matches the connected branch step for step; only the extra's value
                // differs, so the activity must read NetworkConnectivity to tell the two apart.
                intent.setClass(context.getApplicationContext(), BOCMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("NetworkConnectivity", false);
                context.getApplicationContext().startActivity(intent);
            }

        }
    }

}
