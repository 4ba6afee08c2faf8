/*
 * Shows the offline course enrolment history of one downline user and reloads it through
 * background work. newInstance packs the user and a filter into the arguments, and onCreate reads
 * them back. onCreateView starts a looper thread whose only job is to post CourseListSetup to the
 * UI handler, which calls onRefresh when a network is available. onRefresh enqueues
 * UserOfflineCourseEnrollListWork with the user's id and the filter; the result returns as an
 * OfflineCourseEnrollListEvent, which onPendingList turns into courses and updateUI renders.
 * EventBus registration spans onStart to onStop, so events raised while stopped do not reach this
 * fragment.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.adapter.DownlineCourseListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.OfflineCourseEnrollListEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.UserOfflineCourseEnrollListWork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownlineEnrollmentThemeFrag extends RootFrag implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.theme_course_list)
    protected RecyclerView list;

    @BindView(R.id.theme_main)
    protected RelativeLayout main;

    @BindView(R.id.theme_main_box)
    protected FrameLayout box;

    @BindView(R.id.theme_no_course_box)
    protected FrameLayout noCourse;

    @BindView(R.id.theme_refresh)
    protected SwipeRefreshLayout refreshLayout;

    @BindView(R.id.theme_list_title_text)
    protected TextView titleText;

    @BindView(R.id.download_user_report_btn)
    protected View downloadUserReportBtn;

    protected Unbinder unbinder;

    protected View v;
    protected User user;
    /**
     * uihandler is created in onCreateView on the calling thread and backhandler on the background
     * thread; backhandler is used here only to reach that thread's Looper so onDestroyView can
     * quit it.
     */
    protected Handler uihandler;
    protected Handler backhandler;
    protected Thread backthread;
    /**
     * Shared by onPendingList, which changes it only inside runnables posted to uiHandler, and
     * updateUI, which hands it to a new adapter.
     */
    protected List<Course> courses = new ArrayList<>();
    /**
     * Defaults to "online" but onCreate replaces it with the "filter" argument, so a fragment
     * built by newInstance(user, "offline") sends "offline" with every work request.
     */
    protected String filter = "online";

    protected WorkManager workManager;

    /**
     * Both values go in as Serializable so onCreate can read them with getSerializable; the
     * fragment must be built this way because onCreate reads getArguments() without a null check.
     */
    public static DownlineEnrollmentThemeFrag newInstance(User user, String filter) {
        Bundle args = new Bundle();
        args.putSerializable("Info", user);
        args.putSerializable("filter", filter);

        DownlineEnrollmentThemeFrag fragment = new DownlineEnrollmentThemeFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (User) getArguments().getSerializable("Info");
        filter = (String) getArguments().getSerializable("filter");
        workManager = WorkUtil.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates with no parent, so the layout's root is returned detached and the container
        // passed in is not used.
        v = LayoutInflater.from(getActivity()).inflate(R.layout.downline_theme_frag_layout, null, false);
        unbinder = ButterKnife.bind(this, v);
        // show() only sets the fade-in on main, so it needs the bind above to have filled that
        // field first.
        show();

        refreshLayout.setOnRefreshListener(this);
        // uihandler must exist before the thread starts, because the thread's run posts
        // CourseListSetup to it.
        uihandler = new Handler();

        // Background looper thread that kicks off the initial course list load
        backthread=new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();

                    // Created after Looper.prepare so it attaches to this thread's looper;
                    // Looper.loop then blocks until onDestroyView quits it.
                    backhandler = new Handler();

                    uihandler.post(CourseListSetup);

                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };

        backthread.start();

        return v;
    }

    /**
     * There is no retry here: when offline nothing loads until a swipe or a backMode call triggers
     * onRefresh.
     */
    protected Runnable CourseListSetup = new Runnable() {
        @Override
        public void run() {

            if (NetworkUtil.isConnectedOrConnecting(getActivity())) {
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                });
            }
        }
    };

    protected void show() {
        // Fades main from alpha 0 to 1 over 500 ms, slowing toward the end; fillAfter keeps it at
        // full opacity, and setAnimation starts it on main's next draw.
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setFillAfter(true);
        fadeIn.setDuration(500);
        main.setAnimation(fadeIn);
    }

    @Override
    public int backMode() {
        onRefresh();
        RootFrag fragment = getChildFrag();
        if (fragment != null) {
            return fragment.backMode();
        }
        return 2;
    }

    @Override
    @OnClick(R.id.theme_list_back_btn)
    public void back() {
        getActivity().onBackPressed();
    }

    @Override
    public String getTitle() {
        // The on-screen header shows the user's name when there is one, but the returned title is
        // always the fixed string resource; any exception, such as a null titleText, yields an
        // empty title.
        try {
            if (user != null && user.name != null) {
                titleText.setText(user.name);
            } else {
                titleText.setText(R.string.offline_courses_enrolment_history);
            }
            return getString(R.string.offline_courses_enrolment_history);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void updateUI() {
        try {
            // A fresh adapter and layout manager are built on every call with content; with an
            // empty list only the empty-state box is shown and the RecyclerView keeps whatever
            // adapter it already had.
            if (courses.size() > 0) {
                noCourse.setVisibility(View.GONE);
                DownlineCourseListAdapter adapter = new DownlineCourseListAdapter(getActivity(), this, courses);
                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                list.setLayoutManager(llm);
                list.setAdapter(adapter);
            } else {
                noCourse.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The host activity must be a BOCMainActivity, and user must be non-null because its id is
     * read directly.
     */
    @OnClick(R.id.download_user_report_btn)
    public void downloadUserReport(){
        ((BOCMainActivity) getActivity()).userReportDownload(user.id);
    }

    @Override
    public int getChildFragID() {
        return R.id.theme_main;
    }

    @Override
    public void setMainBox() {
        this.mainbox = box;
    }

    @Override
    public void onDestroyView() {
        // Quitting the looper ends Looper.loop so the background thread's run returns; clearing
        // backhandler makes a later call skip this until onCreateView starts a new thread.
        unbinder.unbind();
        if (backhandler != null) {
            backhandler.getLooper().quit();
            backhandler = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh() {
        try {
            // Turns the spinner on only if it is not already showing, so both a swipe, which shows
            // it itself, and a direct call end with it visible.
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }

            Data data = new Data.Builder()
                    .putString("id", user.id)
                    .putString("filter", filter)
                    .build();

            // Each call enqueues a separate one-time request, so repeated refreshes can have
            // several loads in flight; each resulting event reaches onPendingList and replaces
            // courses.
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest
                    .Builder(UserOfflineCourseEnrollListWork.class)
                    .setInputData(data)
                    .build();
            worker.enqueue(workRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on an EventBus background thread, so every change to views or courses is posted to
     * uiHandler; the posts run in the order made, so the list is cleared, then filled, then drawn.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPendingList(OfflineCourseEnrollListEvent event) {
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            });

            // A failed connection or an unsuccessful HTTP status only stops the spinner; courses
            // and the screen are left as they were.
            if (event.getConnectionSuccess()) {
                if (event.getResponse().isSuccessful()) {
                    BaseResponse baseResponse = event.getResponse().body();
                    String data = ResponseHandler.Checker(getContext(), baseResponse);

                    uiHandler.post(() -> courses.clear());

                    // An empty string from Checker means there is no list to show, and the
                    // fragment closes itself by pressing back on the UI thread.
                    if (!data.equals("")) {
                        Gson gson = new Gson();
                        TypeToken<List<Course>> token = new TypeToken<List<Course>>() {
                        };
                        List<Course> tmp = gson.fromJson(data, token.getType());

                        // An empty parsed list skips the copy, leaving courses cleared, so the
                        // updateUI that follows shows the no-course box.
                        if (tmp.size() > 0) {
                            uiHandler.post(() -> ListUtil.updateList(courses, tmp));
                        }

                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateUI();
                            }
                        });
                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                getActivity().onBackPressed();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
