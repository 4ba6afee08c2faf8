/*
 * Shows the offline courses of one theme whose registration window is open right now and which the
 * user has not yet applied for or been assigned to. The theme comes from the arguments. When the
 * view is created, a looper thread starts and posts CourseListSetup back to the UI handler. That
 * step either enqueues a ThemesJob through onRefresh or rebuilds the list from the theme cached in
 * SharedPreference. While the fragment is started, themesEvent receives ThemeInfoEvent posts,
 * caches a successfully parsed theme and rebuilds the list; setupCourseList always does its view
 * work on the UI handler.
 */
package calvovo.ctf.smartlearning.fragment.course.offline;

import static android.content.ContentValues.TAG;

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
import android.widget.Toast;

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

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.OfflineCourseRegListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.Theme;
import calvovo.ctf.smartlearning.events.ThemeInfoEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.ThemesJob;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class OfflineThemeFrag extends RootFrag implements SwipeRefreshLayout.OnRefreshListener{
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

    /**
     * Replaced by the parsed or cached theme as events arrive; onRefresh and CourseListSetup call
     * getId on it, so it must not be null when they run.
     */
    protected Theme theme;
    protected View rootView;
    protected Unbinder unbinder;

    protected WorkManager workManager;

    /**
     * Created in onCreateView on the main thread, so everything posted to it runs on the UI
     * looper.
     */
    protected Handler uihandler;
    protected Thread backthread;
    /**
     * Bound to the background thread's looper; kept only so onDestroyView can quit that loop.
     */
    protected Handler backhandler;

    /**
     * The theme is stored under the "Info" key that onCreate reads back, and later code calls
     * getId on it, so it must be non-null.
     */
    public static OfflineThemeFrag newInstance(Theme theme){
        Bundle args = new Bundle();
        args.putSerializable("Info", theme);
        OfflineThemeFrag fragment = new OfflineThemeFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.theme = ((Theme) getArguments().getSerializable("Info"));
        this.workManager = WorkUtil.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.offline_theme_frag_layout,null,false);
        unbinder = ButterKnife.bind(this, rootView);

        // Must come after binding, because show() animates the bound main view.
        show();

        this.refreshLayout.setOnRefreshListener(this);

        this.uihandler = new Handler();

        // The thread prepares its own looper so backhandler has one to bind to, then posts
        // CourseListSetup to uihandler, so that setup still executes on the main thread.
        backthread = new Thread(){
            public void run() {
                try {
                    Looper.prepare();
                    backhandler = new Handler();
                    uihandler.post(CourseListSetup);
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e(TAG, "halted due to an error", t);
                }
            }
        };

        backthread.start();

        return rootView;
    }

    /**
     * ASYNC mode delivers on a bus worker thread, so view changes go through runOnUiThread or
     * through setupCourseList's handler post.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void themesEvent(ThemeInfoEvent event){
        if(event.getResponse() != null){
            Response<BaseResponse> response = event.getResponse();

            if(response.isSuccessful()){
                BaseResponse baseResponse = response.body();
                // Checker yields the payload string or null; on null the current theme is kept and
                // the list is rebuilt from it.
                String data = ResponseHandler.Checker(getContext(), baseResponse);

                if(data != null) {
                    this.theme = new Gson().fromJson(data, Theme.class);
                    if(theme != null){
                        SharedPreference.setTheme(this.theme.getId(), this.theme, getContext());
                        SharedPreference.setRefresh(getContext(), false);
                        // Clearing needDownload makes the next CourseListSetup read the cache
                        // instead of fetching again.
                        this.needDownload = false;
                    }
                }
            }else if(response.code() == 401){
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
                ((MainBase) getActivity()).logoutAction();
            }
        }else{
            // Without a response, the theme cached under the event's id is used; if none is
            // cached, theme becomes null and the list is left unchanged.
            this.theme = SharedPreference.getTheme(event.getID(), getContext());
        }

        if(this.theme != null){
            setupCourseList();
        }
    }

    protected Runnable CourseListSetup = new Runnable() {
        @Override
        public void run() {

            // Fetches only when online and the theme is either uncached or flagged by
            // needDownload; otherwise the cached copy replaces theme before the list is built.
            if(NetworkUtil.isConnectedOrConnecting(getContext()) && (
                    SharedPreference.getTheme(theme.getId(), getContext()) == null ||
                            needDownload
            )){

                // The spinner started here is cleared only at the end of setupCourseList.
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });

                onRefresh();
            }else{

                theme = SharedPreference.getTheme(theme.getId(), getContext());

                setupCourseList();
            }
        }
    };

    /**
     * Posts to the UI handler, so callers on the bus worker thread and on the main thread can both
     * use it. A course is listed only when now lies strictly between its registration start and
     * end and its approved, pending and manager-assigned values are all 0. For example, with the
     * window opening an hour ago and closing in an hour, a course with pendingApprove 1 is
     * dropped, while one with all three at 0 is shown.
     */
    public void setupCourseList(){
        uihandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (theme.getCourses() != null && theme.getCourses().size() > 0) {

                        noCourse.setVisibility(View.GONE);

                        List<Course> tmp = new ArrayList<>();

                        Date currentDate = new Date();
                        // Created on each run, so the formatter, which is not thread-safe, is
                        // never shared.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        for (Course course : theme.getCourses()) {
                            // A date that is missing or does not match the pattern skips only
                            // that course.
                            Date startDate;
                            Date endDate;
                            try {
                                startDate = sdf.parse(course.offlineCourse.registerStartDate);
                                endDate = sdf.parse(course.offlineCourse.registerEndDate);
                            } catch (Exception e) {
                                continue;
                            }
                            if (currentDate.after(startDate) &&
                                    currentDate.before(endDate)) {
                                if(course.getApproved() == 0 &&
                                        course.getPendingApprove() == 0 &&
                                        course.getManagerAssigned() == 0){
                                    tmp.add(course);
                                }
                            }
                        }

                        // An empty filtered list still gets an adapter below, which clears
                        // previously shown rows while the placeholder appears.
                        if(tmp.isEmpty()){
                            noCourse.setVisibility(View.VISIBLE);
                        }

                        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                        llm.setOrientation(RecyclerView.VERTICAL);
                        list.setLayoutManager(llm);
                        list.setAdapter(new OfflineCourseRegListAdapter(getActivity(), OfflineThemeFrag.this, tmp));
                    } else {
                        noCourse.setVisibility(View.VISIBLE);
                    }
                    // Skipped if anything above throws, which leaves the spinner running.
                    refreshLayout.setRefreshing(false);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Fades the main layout from transparent to opaque over 500 ms; fill-after keeps it opaque
     * once the animation ends.
     */
    protected void show(){
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setFillAfter(true);
        anim.setDuration(500);
        this.main.setAnimation(anim);
    }

    @Override
    public int backMode() {
        this.onRefresh();
        RootFrag tmp = getChildFrag();
        return (tmp != null) ? tmp.backMode() : 2;
    }

    @Override
    @OnClick(R.id.theme_list_back_btn)
    public void back(){
        getActivity().onBackPressed();
    }

    @Override
    public String getTitle(){
        this.titleText.setText((this.theme != null) ? this.theme.getTitle() : "");
        return (this.theme != null) ? this.theme.getTitle() : "";
    }

    @Override
    public int getChildFragID() {
        return R.id.theme_main;
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void setMainBox() {
        // Exposes the box frame through the inherited mainbox field.
        this.mainbox = this.box;
    }

    @Override
    public void onDestroyView() {
        // Quitting the background looper ends its loop so the thread can finish.
        if (backhandler != null) {
            backhandler.getLooper().quit();
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so events posted while stopped do not reach
        // themesEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onRefresh() {
        Data inputData = new Data.Builder()
                .putInt("id", this.theme.getId())
                .build();

        workManager.enqueue(new OneTimeWorkRequest.Builder(ThemesJob.class)
                .setInputData(inputData).build());
    }
}
