/*
 * Shows the offline course listing for the manager's assign flow, reusing the parent listing
 * screen with its own layout and title. Creating the view binds it, runs setupUI, and then starts
 * a looper thread whose handler runs firstSetup on that thread instead of the UI thread.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.fragment.course.offline.OfflineCourseListingFrag;

public class ManagerAssignOfflineCourseListingFrag extends OfflineCourseListingFrag {

    public static ManagerAssignOfflineCourseListingFrag newInstance() {

        Bundle args = new Bundle();

        ManagerAssignOfflineCourseListingFrag fragment = new ManagerAssignOfflineCourseListingFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.manager_assign_offline_courselist_frag_layout, container, false);
        unbinder = ButterKnife.bind(this, v);

        setupUI();

        networkThread = new Thread() {
            public void run() {
                try {

                    // A Handler created on a thread other than the main one needs that thread's
                    // Looper, so without this step the constructor below would throw.
                    Looper.prepare();

                    handler = new Handler();

                    // The post is queued before the loop starts and runs as soon as Looper.loop
                    // begins, on this background thread.
                    handler.post(firstSetup);

                    // Blocks here and keeps the thread alive, so later posts to handler keep
                    // running on it.
                    Looper.loop();

                } catch (Throwable t) {

                    Log.e("ContentValues", "halted due to an error", t);

                }
            }
        };

        networkThread.start();

        return v;
    }

    @Override
    public String getTitle() {
        return getString(R.string.manage_assign_offline_course);
    }
}
