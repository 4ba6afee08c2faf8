/*
 * Shows the list of courses for one theme, starting from the theme passed to newInstance and then
 * filling it from the local cache or from a ThemesJob work request. onCreateView binds the views,
 * fades the layout in and starts a looper thread. Once that thread is ready, it posts
 * CourseListSetup to the UI thread, which either shows the cached theme or starts a refresh.
 * Results come back through themesEvent, which is registered with EventBus only between onStart
 * and onStop. themesEvent caches a successful response, logs out on a 401 or falls back to the
 * cache, and then calls setupCourseList to rebuild the RecyclerView on the UI thread.
 */
package calvovo.ctf.smartlearning.fragment.course;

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

import androidx.fragment.app.FragmentActivity;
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
import calvovo.ctf.smartlearning.adapter.CourseListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Theme;
import calvovo.ctf.smartlearning.events.ThemeInfoEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.ThemesJob;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class ThemeFrag extends RootFrag implements SwipeRefreshLayout.OnRefreshListener {
    protected View view;
    protected Unbinder unbinder;
    protected WorkManager workManager;
    /**
     * uihandler is created in onCreateView on the main thread, so everything it posts runs on the
     * UI thread. backhandler is assigned only after the background thread has prepared its looper,
     * so it stays null until then.
     */
    protected Handler uihandler;
    protected Handler backhandler;
    protected Thread backthread;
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
     * Starts as the argument theme and is later replaced by the parsed server response or the
     * cached copy. Every work request takes its id from this field.
     */
    protected Theme theme;

    /**
     * Stores the theme as a Serializable under "Info", the key onCreate reads back, so the theme
     * survives recreation of the fragment.
     */
    public static ThemeFrag newInstance(Theme theme) {
        Bundle args = new Bundle();
        args.putSerializable("Info", theme);
        ThemeFrag fragment = new ThemeFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the "Info" argument, which newInstance is the only shown code to set.
        theme = (Theme) getArguments().getSerializable("Info");
        workManager = WorkUtil.get();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.theme_frag_layout, null, false);
        unbinder = ButterKnife.bind(this, view);
        // show must run after bind, because it animates the bound main view.
        show();
        refreshLayout.setOnRefreshListener(this);
        uihandler = new Handler();
        // Background looper thread; once ready it schedules the course list setup on the UI thread
        backthread = new Thread() {
            public void run() {
                try {
                    Looper.prepare();
                    backhandler = new Handler();
                    uihandler.post(CourseListSetup);
                    // Blocks this thread until onDestroyView quits the looper.
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        backthread.start();
        return view;
    }

    /**
     * ASYNC mode delivers the event on a background thread. For that reason the toast goes through
     * runOnUiThread and the list rebuild goes through setupCourseList's post.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void themesEvent(ThemeInfoEvent themeInfoEvent) {
        BaseResponse baseResponse;
        if (themeInfoEvent.getResponse() != null) {
            Response<BaseResponse> response = themeInfoEvent.getResponse();
            if (response.isSuccessful()) {
                baseResponse = response.body();
                // A null result from Checker skips parsing and leaves theme as it was.
                String data = ResponseHandler.Checker(getContext(), baseResponse);
                if (data != null) {
                    // If parsing yields null, theme becomes null and the check below skips the
                    // list rebuild.
                    theme = new Gson().fromJson(data, Theme.class);
                    if (theme != null) {
                        SharedPreference.setTheme(theme.getId(), theme, getContext());
                        // Storing the theme, clearing the refresh flag and clearing needDownload
                        // make the next CourseListSetup pass show the cache instead of refreshing
                        // again.
                        SharedPreference.setRefresh(getContext(), false);
                        needDownload = false;
                    }
                }
            } else {
                // Only a 401 is handled: a toast on the UI thread, then logout. Any other error
                // code keeps the current theme and the list is rebuilt from it.
                if (response.code() == 401) {
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((MainBase) getActivity()).logoutAction();
                }
            }
        } else {
            // An event with no response carries only an ID, so the theme is read from the cache.
            // If the cache returns null, no list is built.
            theme = SharedPreference.getTheme(themeInfoEvent.getID(), getContext());
        }
        if (theme != null) {
            setupCourseList();
        }
    }

    /**
     * Chooses between showing the cache and refreshing. When online with a cached theme and
     * needDownload false, the cached list shows at once. When online with no cache entry, the
     * spinner starts and onRefresh enqueues a ThemesJob. When offline, the cache is used even if
     * it is empty.
     */
    protected Runnable CourseListSetup = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtil.isConnectedOrConnecting(getContext())) {
                if (SharedPreference.getTheme(theme.getId(), getContext()) == null || needDownload) {
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    });
                    onRefresh();
                } else {
                    theme = SharedPreference.getTheme(theme.getId(), getContext());
                    setupCourseList();
                }
            } else {
                theme = SharedPreference.getTheme(theme.getId(), getContext());
                setupCourseList();
            }
        }
    };

    /**
     * Can be called from any thread because all view work is posted to uihandler. Each call builds
     * a new layout manager and adapter from the current theme.
     */
    public void setupCourseList() {
        uihandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty course list shows the no-course box and leaves the previous
                    // adapter in place.
                    if (theme.getCourses() != null && theme.getCourses().size() > 0) {
                        noCourse.setVisibility(View.GONE);
                        FragmentActivity context = getActivity();
                        LinearLayoutManager llm = new LinearLayoutManager(context);
                        llm.setOrientation(RecyclerView.VERTICAL);
                        list.setLayoutManager(llm);
                        list.setAdapter(new CourseListAdapter(getActivity(), ThemeFrag.this, theme.getCourses()));
                    } else {
                        noCourse.setVisibility(View.VISIBLE);
                    }
                    // The spinner stops in both branches. Exceptions, such as views already
                    // cleared by unbind, are caught and printed.
                    refreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fades main from transparent to opaque over 500 ms with a decelerating curve. setFillAfter
     * keeps the final alpha.
     */
    protected void show() {
        Animation inAnimation = new AlphaAnimation(0f, 1f);
        inAnimation.setInterpolator(new DecelerateInterpolator());
        inAnimation.setFillAfter(true);
        inAnimation.setDuration(500);
        main.setAnimation(inAnimation);
    }

    @Override
    public int getChildFragID() {
        return R.id.theme_main;
    }

    /**
     * Every back press enqueues a fresh ThemesJob for this theme, then defers to a child fragment
     * if one exists and otherwise returns 2.
     */
    @Override
    public int backMode() {
        Data datam = new Data.Builder()
                .putInt("id", theme.getId())
                .build();
        OneTimeWorkRequest themeRequest = new OneTimeWorkRequest.Builder(ThemesJob.class)
                .setInputData(datam)
                .build();
        workManager.enqueue(themeRequest);
        RootFrag childFrag = getChildFrag();
        if (childFrag != null) {
            return childFrag.backMode();
        }
        return 2;
    }

    @Override
    @OnClick(R.id.theme_list_back_btn)
    public void back() {
        getActivity().onBackPressed();
    }

    @Override
    public void updateUI() {

    }

    @Override
    public void setMainBox() {
        mainbox = box;
    }

    @Override
    public String getTitle() {
        // Also writes the title into titleText as a side effect. Both use an empty string when
        // theme is null.
        titleText.setText(theme != null ? theme.getTitle() : "");
        return theme != null ? theme.getTitle() : "";
    }

    @Override
    public void onDestroyView() {
        // Quitting the looper ends Looper.loop, so the background thread can finish. The null
        // check covers a thread that has not created its handler yet.
        if (backhandler != null) {
            backhandler.getLooper().quit();
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only while started means themesEvent receives events only between onStart
        // and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Exceptions, such as a null theme, are printed instead of thrown, so a swipe refresh
        // cannot crash the fragment.
        try {
            Data data = new Data.Builder()
                    .putInt("id", theme.getId())
                    .build();
            OneTimeWorkRequest themeRequest = new OneTimeWorkRequest.Builder(ThemesJob.class)
                    .setInputData(data)
                    .build();
            workManager.enqueue(themeRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
