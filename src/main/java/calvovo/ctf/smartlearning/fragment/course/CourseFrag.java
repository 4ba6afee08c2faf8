/*
 * Runs the course home screen: a highlight list, a banner slider, and buttons that swap child
 * fragments into one container. onCreate starts two looper threads. networkThread runs
 * getHighlight and then getBanners. Each either enqueues a WorkManager job when a download is
 * needed or loads the cached list from SharedPreference. offlineThread later receives delayed
 * getHighlight polls from updateUI. HighlightEvent and BannersEvent arrive on EventBus only
 * between onStart and onStop; their handlers parse the server response, cache it and rebuild the
 * views. Every view change is posted back to the main thread, because all of this loading runs on
 * background threads.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.CoverSliderAdapter;
import calvovo.ctf.smartlearning.adapter.HighLightSectionAdapter;
import calvovo.ctf.smartlearning.data.Banner;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.HighlightSection;
import calvovo.ctf.smartlearning.data.Topic;
import calvovo.ctf.smartlearning.events.BannersEvent;
import calvovo.ctf.smartlearning.events.HighlightEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.fragment.course.discussion.DiscussionFrag;
import calvovo.ctf.smartlearning.fragment.mockexam.MockExamListFrag;
import calvovo.ctf.smartlearning.networking.HTTP;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.FileUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.BannersWork;
import calvovo.ctf.smartlearning.works.HighlightWork;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class CourseFrag extends RootFrag {
    /**
     * Last banner list, either read from the cache or parsed from a BannersEvent; setupSlider
     * reads it. It is written from background threads.
     */
    protected List<Banner> banners;
    /**
     * Last highlight sections, read from the cache or parsed from a HighlightEvent; setupUI passes
     * this list to the adapter.
     */
    protected List<HighlightSection> sections;
    protected WorkManager workManager;
    /**
     * handler and offlineHandler are created inside their own threads, so each stays null until
     * that thread has started running. uihandler is created in onCreate and is therefore bound to
     * the main thread's looper.
     */
    protected Handler handler, offlineHandler, uihandler;
    protected Thread networkThread, offlineThread;
    /**
     * volatile because networkThread writes it and onDestroy reads it on the main thread.
     */
    private volatile Looper networkLooper;
    /**
     * Set once offline so the cached highlights are loaded only on the first offline pass, not on
     * every poll; a successful HighlightEvent sets it back to false.
     */
    protected boolean offlineMode = false;
    @BindView(R.id.highlight_linear)
    public RecyclerView highlight;
    @BindView(R.id.course_all_btn)
    public View all_btn;
    @BindView(R.id.course_lastest_btn)
    public View lastest_btn;
    @BindView(R.id.course_offline_btn)
    public View recommended_btn;
    @BindView(R.id.course_compu_btn)
    public View ranking_btn;
    @BindView(R.id.course_frag_refresh)
    public SwipeRefreshLayout refresh;
    @BindView(R.id.course_cover_slide)
    public ViewPager cover_slider;
    @BindView(R.id.course_cover_dots)
    public TabLayout cover_dots;
    @BindView(R.id.course_cover_slide_box)
    public RelativeLayout cover_slide_box;
    public View v;
    public View loading;
    public Unbinder unbinder;

    /**
     * Runs on whichever thread's handler posts it. A job is enqueued only when online and either a
     * refresh was requested or no banners are cached. In every other case the cache is shown; for
     * example, offline with nothing cached leaves banners null and the slider untouched.
     */
    protected Runnable getBanners = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtil.isConnectedOrConnecting(getContext()) && (needDownload ||
                    SharedPreference.getBanner(getContext()) == null)) {
                workManager.enqueue(new OneTimeWorkRequest.Builder(BannersWork.class).build());
            } else {
                banners = SharedPreference.getBanner(getContext());
                if (banners != null) {
                    // setupSlider touches views, so it must run on the main thread rather than the
                    // looper thread that runs this.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupSlider();
                        }
                    });
                }
            }
        }
    };

    /**
     * Runs on networkThread at start and after a refresh, and on offlineThread when updateUI
     * polls. It shows the loading indicator and then takes one of three paths: enqueue a download,
     * show the cache while online, or fall back to the cache once while offline.
     */
    protected Runnable getHighlight = new Runnable() {
        @Override
        public void run() {
            // Returns early when the fragment is detached, since every later step goes through the
            // activity.
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null && getActivity() instanceof MainBase) {
                        ((MainBase) getActivity()).showLoading();
                    }
                }
            });
            if (NetworkUtil.isConnectedOrConnecting(getContext())) {
                // The loading indicator stays up on this path until onHightlightEvent hides it.
                if (needDownload || SharedPreference.getHighLight(getContext()) == null) {
                    workManager.enqueue(new OneTimeWorkRequest.Builder(HighlightWork.class).build());
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && getActivity() instanceof MainBase) {
                                ((MainBase) getActivity()).hideLoading();
                            }
                            if (refresh != null && refresh.isRefreshing()) {
                                refresh.setRefreshing(false);
                            }
                        }
                    });
                    // Online with a cache and no refresh requested: the cached sections are shown,
                    // and an empty or missing cache leaves the list as it was.
                    sections = SharedPreference.getHighLight(getContext());
                    if (sections != null && sections.size() > 0) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupUI();
                            }
                        });
                    }
                }
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && getActivity() instanceof MainBase) {
                            ((MainBase) getActivity()).hideLoading();
                        }
                        if (refresh != null && refresh.isRefreshing()) {
                            refresh.setRefreshing(false);
                        }
                    }
                });
                // Later offline polls only hide the indicators; the cache is reloaded again only
                // after a successful response has cleared offlineMode.
                if (!offlineMode) {
                    offlineMode = true;
                    sections = SharedPreference.getHighLight(getContext());
                    if (sections != null && sections.size() > 0) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupUI();
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static CourseFrag newInstance() {
        CourseFrag f = new CourseFrag();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host activity to MainBase, so this fragment assumes it is hosted by one.
        loading = ((MainBase) getActivity()).getLoading();
        workManager = WorkUtil.get();
        uihandler = new Handler();
        // Gives offlineThread its own looper, so updateUI can queue delayed getHighlight calls
        // there without blocking the main thread.
        offlineThread = new Thread() {
            public void run() {
                try {
                    Looper.prepare();

                    offlineHandler = new Handler();

                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        offlineThread.start();
        // Both runnables are queued on one looper, so getHighlight finishes before getBanners
        // starts.
        networkThread = new Thread() {
            public void run() {
                try {
                    Looper.prepare();

                    handler = new Handler();
                    // Saved so onDestroy can stop this thread's loop.
                    networkLooper = Looper.myLooper();

                    handler.post(getHighlight);
                    handler.post(getBanners);

                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();
    }

    /**
     * Quitting both loopers ends their threads and drops any queued runnables, including delayed
     * polls from updateUI.
     */
    @Override
    public void onDestroy() {
        if (offlineHandler != null) {
            offlineHandler.getLooper().quit();
        }
        if (networkLooper != null) {
            networkLooper.quit();
        }
        super.onDestroy();
    }

    /**
     * The bound view fields are non-null only from here until onDestroyView unbinds them, which is
     * why the background runnables null-check refresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.course_frag_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        refresh.requestFocus();
        return v;
    }


    /**
     * Every navigation method follows the same pattern: hideAll, then replace the child container,
     * then add the transaction to the back stack so Back returns to this screen.
     */
    public void OpenCourse(Course course) {
        hideAll();
        CourseInfoFrag newFrag = CourseInfoFrag.newInstance(course);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(getChildFragID(), newFrag, "Course Info").commit();
    }

    /**
     * Does nothing when offline, with no message shown.
     */
    public void forceOpenDiscussion(Topic topic) {
        if (NetworkUtil.isConnectedOrConnecting(getContext())) {
            hideAll();
            DiscussionFrag newFrag = DiscussionFrag.newInstance(topic);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(getChildFragID(), newFrag, "Discussion").addToBackStack(null).commit();
        }
    }

    /**
     * Must run on the main thread while the views are bound. It rebuilds the adapter from the
     * current sections and installs the swipe listener again on each call.
     */
    protected void setupUI() {
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Forces both runnables to enqueue downloads while online. The folder deletes also
                // drop the cached Banner and HighlightCover images, and both runnables are posted
                // to handler rather than run on the main thread.
                needDownload = true;
                File bannerCoverFolder = new File(getContext().getFilesDir(), "Banner");
                File highlightCoverFolder = new File(getContext().getFilesDir(), "HighlightCover");
                FileUtil.deleteFolder(bannerCoverFolder);
                FileUtil.deleteFolder(highlightCoverFolder);
                handler.post(getBanners);
                handler.post(getHighlight);
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        highlight.setLayoutManager(llm);
        HighLightSectionAdapter adapter = new HighLightSectionAdapter(getActivity(), this, sections);
        highlight.setAdapter(adapter);
        // Clearing the flag makes the next non-refresh fetch use the cache again.
        needDownload = false;
    }

    public void openHighlightSection(HighlightSection section) {
        hideAll();
        HighLightSectionFrag newFrag = HighLightSectionFrag.newInstance(section);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getChildFragID(), newFrag, "HighlightSection").addToBackStack(null).commit();
    }

    /**
     * Mock exams need a connection, so offline the user gets a toast instead of the list.
     */
    @OnClick(R.id.course_mockexam_btn)
    public void openMockExam() {
        if (NetworkUtil.isConnectedOrConnecting(getActivity())) {
            hideAll();
            MockExamListFrag newFrag = MockExamListFrag.newInstance();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(getChildFragID(), newFrag, "Mock Exam Listing").addToBackStack(null).commit();
        } else {
            Toast.makeText(getActivity(), R.string.MockExamrequirenetworkconnection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the course list with no filter key, unlike the three buttons below, which each pass a
     * key string.
     */
    @OnClick(R.id.course_all_btn)
    public void openCourseList() {
        hideAll();
        CourseListFrag newFrag = CourseListFrag.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getChildFragID(), newFrag, "Course Listing").addToBackStack(null).commit();
    }


    @OnClick(R.id.course_lastest_btn)
    public void openLatestCourseList() {
        hideAll();
        CourseListFrag newFrag = CourseListFrag.newInstance("LatestCourse");
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(getChildFragID(), newFrag, "Course Listing").commit();
    }

    /**
     * The button with id course_offline_btn opens the list with key RecommendCourse.
     */
    @OnClick(R.id.course_offline_btn)
    public void openRecommendCourseList() {
        hideAll();
        CourseListFrag newFrag = CourseListFrag.newInstance("RecommendCourse");
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(getChildFragID(), newFrag, "Course Listing").commit();
    }


    @OnClick(R.id.course_compu_btn)
    public void openRankingCourseList() {
        hideAll();
        CourseListFrag newFrag = CourseListFrag.newInstance("RankingCourse");
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(getChildFragID(), newFrag, "Course Listing").commit();
    }


    /**
     * Passes a search flag to the list instead of a key.
     */
    public void openCourseList(boolean search) {
        hideAll();
        CourseListFrag newFrag = CourseListFrag.newInstance(search);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getChildFragID(), newFrag, "Course Listing").addToBackStack(null).commit();
    }

    /**
     * Clears all pending work on handler before the views go away. The replacement Handler is
     * created on the calling main thread, so it is bound to the main looper, not to
     * networkThread's looper.
     */
    @Override
    public void onDestroyView() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = new Handler();
        }
        if (offlineHandler != null) {
            // Removes any queued updateUI poll so it does not run against unbound views.
            offlineHandler.removeCallbacks(getHighlight);
        }
        // Sets all bound view fields to null, after which only null-checked view access stays
        // valid.
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Schedules one getHighlight on offlineThread after HTTP.getNetworkCheckInterval() and
     * forwards the update to the current child fragment. It needs offlineHandler to be set, which
     * means offlineThread must already be running.
     */
    @Override
    public void updateUI() {
        offlineHandler.postDelayed(getHighlight, HTTP.getNetworkCheckInterval());
        RootFrag fragment = getChildFrag();
        if (fragment != null) {
            fragment.updateUI();
        }
    }

    /**
     * Any exception is caught and printed, for example a NullPointerException when the views are
     * already unbound.
     */
    protected void setupSlider() {
        try {
            CoverSliderAdapter adapter = new CoverSliderAdapter(getChildFragmentManager(), banners);
            cover_slider.setAdapter(adapter);
            cover_dots.setupWithViewPager(cover_slider);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defers to the visible child fragment and returns 1 when none is shown.
     */
    @Override
    public int backMode() {
        RootFrag fragment = getChildFrag();
        if (fragment != null) {
            return fragment.backMode();
        }
        return 1;
    }

    @Override
    public String getTitle() {
        return "";
    }

    /**
     * The container that every navigation method replaces.
     */
    @Override
    public int getChildFragID() {
        return R.id.course_main_frag;
    }

    /**
     * The swipe-refresh layout serves as this fragment's main box.
     */
    @Override
    public void setMainBox() {
        mainbox = refresh;
    }

    /**
     * ThreadMode.ASYNC delivers the event on a background thread, so the indicators are hidden on
     * the main thread first, whatever the outcome. A 2xx response clears offlineMode and is
     * checked, parsed, cached and shown. A 401 shows a session-expired toast and logs out. A
     * failed connection falls back to the cache once, as getHighlight does offline.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onHightlightEvent(final HighlightEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && getActivity() instanceof MainBase) {
                    ((MainBase) getActivity()).hideLoading();
                }
                if (refresh != null && refresh.isRefreshing()) {
                    refresh.setRefreshing(false);
                }
            }
        });
        if (event.getConnectionSuccess()) {
            try {
                Response<BaseResponse> response = event.getResponse();
                if (response.isSuccessful()) {
                    String data = "";
                    BaseResponse baseResponse = response.body();
                    offlineMode = false;
                    data = ResponseHandler.Checker(getContext(), baseResponse);
                    // An empty string from ResponseHandler.Checker means there is nothing to show,
                    // so the cache and list are left unchanged.
                    if (!data.equals("")) {
                        sections = new Gson().fromJson(data, new TypeToken<List<HighlightSection>>() {
                        }.getType());
                        SharedPreference.setHighLight(sections, getContext());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupUI();
                            }
                        });
                    }
                } else if (response.code() == 401) {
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!offlineMode) {
                offlineMode = true;
                sections = SharedPreference.getHighLight(getContext());
                if (sections != null && sections.size() > 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupUI();
                        }
                    });
                }
            }
        }
    }

    /**
     * Also delivered on a background thread. This handler tests for a null result from Checker
     * rather than an empty string, and skips caching and display when the parsed list is empty.
     * Any non-success falls through to the 401 check; other exceptions are caught and printed.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onBannersEvent(final BannersEvent event) {
        try {
            if (event.getConnectionSuccess() && event.getResponse().isSuccessful()) {
                String data = "";
                BaseResponse baseResponse = event.getResponse().body();
                data = ResponseHandler.Checker(getContext(), baseResponse);
                if (data != null) {
                    banners = new Gson().fromJson(data, new TypeToken<List<Banner>>() {
                    }.getType());
                    if (banners.size() > 0) {
                        SharedPreference.setBanners(banners, getContext());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setupSlider();
                            }
                        });
                    }
                }
            } else if (event.getResponse().code() == 401) {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registering only between onStart and onStop means events posted while the fragment is
     * stopped are not delivered to it.
     */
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
}
