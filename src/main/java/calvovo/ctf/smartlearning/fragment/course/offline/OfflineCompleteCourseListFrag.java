/*
 * Shows the completed offline courses by reusing the enroll-list fragment's threads, refresh
 * handling and event subscriptions, while supplying its own layout, work request and list
 * building. onCreateView binds the layout, wires the swipe refresh and starts a looper thread
 * whose handler first runs the inherited firstSetup. getCourseList enqueues
 * OfflineCompleteCourseListWork when a network is available; otherwise it shows a toast and goes
 * back on the UI thread. buildList turns courses into either the empty view or a vertical list.
 */
package calvovo.ctf.smartlearning.fragment.course.offline;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.work.OneTimeWorkRequest;

import butterknife.ButterKnife;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.adapter.OfflineCourseListAdapter;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.OfflineCompleteCourseListWork;

import java.util.List;

public class OfflineCompleteCourseListFrag extends OfflineCourseEnrollListFrag {

    /**
     * This field hides the parent's mode field, so code written in the parent class keeps reading
     * the parent's own copy.
     */
    protected String mode = "RankingCourse";

    public static OfflineCompleteCourseListFrag newInstance() {
        OfflineCompleteCourseListFrag f = new OfflineCompleteCourseListFrag();

        Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }

    @Override
    protected Runnable getCourseList() {
        // The runnable is posted to the looper thread's handler, so the connectivity check and
        // enqueue run off the main thread. Unlike the parent, this version attaches no filter
        // input data.
        return new Runnable() {
            @Override
            public void run() {
                if(NetworkUtil.isConnectedOrConnecting(getContext())){
                    OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(OfflineCompleteCourseListWork.class)
                            .build();
                    WorkUtil.get().enqueue(work);
                }else{
                    // Toast and onBackPressed must run on the main thread, which is why they go
                    // through uiHandler.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.PleaseCheckYourInternetConnectionStatus, Toast.LENGTH_SHORT).show();

                            getActivity().onBackPressed();
                        }
                    });
                }
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.offline_complete_course_list_frag_layout, container, false);
        // Bind the fragment with the view using Butter Knife library
        unbinder = ButterKnife.bind(this, v);

        setupUI();

        networkThread = new Thread(){
            @Override
            public void run() {

                try{
                    Looper.prepare();
                    // handler is assigned on this background thread, so anything posting to it
                    // depends on the thread having started.
                    handler = new Handler();

                    // firstSetup is queued before the loop starts and runs as the first message
                    // once it does.
                    handler.post(firstSetup);

                    Looper.loop();
                }catch (Throwable t){
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();

        return v;
    }

    @Override
    protected void setupUI() {
        // Unlike the parent, this neither shows rankingControl nor adds its segment listener, so
        // filter keeps its value, "pending" by default.
        course_refresh.setOnRefreshListener(this);

        showList();
    }


    @Override
    protected void buildList() {
        // This runs on the caller's thread; the parent's onCourseListEvent calls it from a
        // uiHandler post.
        try {
            setBack();

            // A null list sends the user back through a posted task that rechecks the activity,
            // since the fragment may be detached by then. An empty list shows noResult and clears
            // the adapter.
            if(courses != null) {
                if (courses.size() == 0) {
                    noResult.setVisibility(View.VISIBLE);
                    subjects_view.setAdapter(null);
                } else {
                    subjects_view.setVisibility(View.VISIBLE);
                    noResult.setVisibility(View.GONE);

                    buildCourseList(courses);
                }
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
            }

            // needDownload is cleared whether or not data arrived, so the next onRefresh must set
            // it again.
            needDownload = false;

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The refresh spinner is stopped on the main thread. The null check covers
                    // views that are already unbound.
                    if (course_refresh != null) course_refresh.setRefreshing(false);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void buildCourseList(List<Course> courses) {
        // A fresh layout manager and adapter are set on every build, so the list returns to the
        // top after each refresh.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        subjects_view.setLayoutManager(llm);

        subjects_view.setAdapter(new OfflineCourseListAdapter(getActivity(), this, courses, filter));
    }

    @Override
    public String getTitle() {
        return getString(R.string.completed_courses);
    }

}
