/*
 * Shows the user's enrolled courses as a tree. When the view is created, a thread with its own
 * Looper runs getEnrolled, which shows the host's loading view and queues EnrolledCoursesWork. The
 * result arrives as an EnrolledCoursesEvent on an EventBus background thread. Its JSON is parsed
 * into courses, and buildCourseList redraws the tree on the main thread. Tapping a course closes
 * this screen and asks the host to open that course, and onDestroyView stops the thread's Looper.
 */
package calvovo.ctf.smartlearning.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.events.EnrolledCoursesEvent;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.viewHolder.CourseCourseHolder;
import calvovo.ctf.smartlearning.works.EnrolledCoursesWork;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearningLogFrag extends Fragment {
    @BindView(R.id.learning_log_list)   FrameLayout log_list;

    protected Unbinder unbinder;

    /**
     * Replaced by each successful event and read by buildCourseList on the main thread.
     */
    protected List<Course> courses;
    protected TreeNode root;
    View loading;

    /**
     * Bound to networkThread's Looper. It stays null until that thread calls Looper.prepare, which
     * is why onDestroyView checks it.
     */
    protected Handler handler;
    protected Thread networkThread;
    public static LearningLogFrag newInstance() {
        LearningLogFrag fragment = new LearningLogFrag();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocaleHelper.onCreate(getContext());
        View rootView = inflater.inflate(R.layout.learninglog_frag_layout, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // Assumes the host is a MainBase; any other host throws ClassCastException here.
        loading = ((MainBase)getActivity()).getLoading();

        // Background looper thread that starts the enrolled-courses request
        networkThread = new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    handler = new Handler();
                    handler.post(getEnrolled);
                    Looper.loop();

                } catch(Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();

        return rootView;
    }

    @OnClick(R.id.learninglog_back_btn)
    public void close() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(handler != null) {
            // quitSafely runs messages that are already due, then stops loop(), which lets the
            // thread's run method return.
            handler.getLooper().quitSafely();
        }

        unbinder.unbind();
    }

    /**
     * Runs on networkThread. Showing the loading view has to go through runOnUiThread, while the
     * work request is queued straight from this thread.
     */
    protected Runnable getEnrolled = new Runnable() {
        @Override
        public void run() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(getActivity() != null && getActivity() instanceof MainBase) {
                        ((MainBase) getActivity()).showLoading();
                    }
                }
            });

            WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(EnrolledCoursesWork.class).build());
        }
    };

    /**
     * ASYNC delivery puts this on a background thread. Every view change, including
     * buildCourseList, is therefore sent to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEnrolledCoursesEvent(EnrolledCoursesEvent event) {
        // When the connection succeeds, the loading view is hidden and only a 2xx response with
        // non-null data redraws the list. When the connection fails, the loading view is hidden
        // and the screen closes.
        if(event.getConnectionSuccess()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(getActivity() != null && getActivity() instanceof MainBase) {
                        ((MainBase) getActivity()).hideLoading();
                    }
                }
            });

            if(event.getResponse().isSuccessful()) {
                String data = ResponseHandler.Checker(getContext(), event.getResponse().body());

                if(data != null) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic List<Course> type, so
                    // Gson builds Course objects instead of generic maps.
                    courses = gson.fromJson(data, new TypeToken<List<Course>>() {}.getType());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            buildCourseList();
                        }
                    });
                }
            }
        }
        else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if(getActivity() != null && getActivity() instanceof MainBase) {
                        ((MainBase) getActivity()).hideLoading();
                    }
                }
            });

            close();
        }
    }

    /**
     * Clears the container and builds a new tree each time, so repeated events replace the list
     * instead of appending to it. An empty courses list yields an empty tree view.
     */
    protected void buildCourseList() {
        log_list.removeAllViews();

        root = TreeNode.root();

        for(final Course course : courses) {
            // All three flags are reset to false before the course is wrapped for
            // CourseCourseHolder.
            course.setCompleted(false);
            course.setCompulsory(false);
            course.setRecommended(false);

            TreeNode cchild = new TreeNode(new CourseCourseHolder.CourseItem(course))
                    .setViewHolder(new CourseCourseHolder(getContext()));
            cchild.setClickListener(new TreeNode.TreeNodeClickListener() {
                @Override
                public void onClick(TreeNode node, Object value) {

                    // close() comes first. popBackStack is asynchronous, so getActivity() is still
                    // the host when forceOpenCourse runs.
                    close();
                    ((MainBase)getActivity()).forceOpenCourse(course);
                }
            });

            root.addChild(cchild);
            // Expanding the root makes its course children visible as soon as the tree view is
            // added.
            root.setExpanded(true);
        }

        AndroidTreeView tView = new AndroidTreeView(getActivity(), root);
        tView.setDefaultAnimation(true);
        log_list.addView(tView.getView());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lets onEnrolledCoursesEvent receive results, but only between onStart and
        // onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
