/*
 * Shows the course catalogue in one of four modes (all subjects, ranking, latest, recommended) and
 * an optional keyword search over the cached subject tree. Loading runs on a private looper thread
 * through handler. getCourseList either queues a CourseListWork request with WorkManager or
 * rebuilds from SharedPreference caches. onCourseListEvent parses CourseListEvent responses,
 * stores them in the cache and posts buildList to the UI thread. Shared state (mode, searchMode,
 * needDownload, offlineMode and the cached lists) is read and written from the UI thread, the
 * network thread and EventBus background threads. onCreate must run before onCreateView, because
 * uiHandler is created there and is used by the network thread's first task.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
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
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.CourseListAdapter;
import calvovo.ctf.smartlearning.adapter.SubjectListAdapter;
import calvovo.ctf.smartlearning.customview.IndexableListView;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.RankingList;
import calvovo.ctf.smartlearning.data.Subject;
import calvovo.ctf.smartlearning.data.Theme;
import calvovo.ctf.smartlearning.events.CourseListEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.networking.HTTP;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.Opener;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.viewHolder.CourseSubjectHolder;
import calvovo.ctf.smartlearning.viewHolder.CourseThemeHolder;
import calvovo.ctf.smartlearning.works.CourseListWork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;
import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;
import segmented_control.widget.custom.android.com.segmentedcontrol.listeners.OnSegmentSelectedListener;

/**
 * Fragment that also acts as its own swipe-to-refresh listener, so a pull gesture calls onRefresh
 * directly.
 */
public class CourseListFrag extends RootFrag implements SwipeRefreshLayout.OnRefreshListener {
    protected View v;

    /**
     * Selects the data source and layout. The code handles exactly "Course Listing",
     * "RankingCourse", "LatestCourse" and "RecommendCourse". Any other value falls through to the
     * course-list branches and gets the all-courses title.
     */
    protected String mode = "Course Listing";

    protected List<Subject> subjects;

    protected RankingList rankingList;

    protected List<Course> courses;

    /**
     * Bound to the looper of networkThread, so every Runnable posted here, including delayed
     * retries, runs off the UI thread in posting order.
     */
    protected Handler handler;

    protected Thread networkThread;

    /**
     * Bound to offlineThread's looper. In this class it is only used to quit that looper in
     * onDestroy.
     */
    protected Handler offlineHandler;

    protected Thread offlineThread;

    /**
     * Set once cached data has been shown because there was no connection, so later failures do
     * not rebuild the list again. It is cleared only when a server response arrives.
     */
    protected boolean offlineMode = false;

    /**
     * When true, subjects are shown as an expandable tree with a search box instead of the flat
     * subject list. It also forces a download on first load.
     */
    protected boolean searchMode = false;

    /**
     * Created in onCreate on the main thread. All view changes made from the network thread or the
     * EventBus thread go through it.
     */
    protected Handler uiHandler;

    /**
     * Remembers the last ranking type passed to buildRankList, so a rebuild keeps the chosen
     * segment. -1 means none was chosen yet, and buildList then uses 11.
     */
    protected int rankType = -1;

    protected Unbinder unbinder;

    @BindView(R.id.course_list_box)
    public View list_box;

    @BindView(R.id.course_title_box)
    public View titleBox;

    @BindView(R.id.course_search_list)
    public IndexableListView searchList;

    @BindView(R.id.course_list_view)
    public LinearLayout course_list;

    @BindView(R.id.course_subject_view)
    public RecyclerView subjects_view;

    @BindView(R.id.course_list_title_text)
    public TextView title;

    @BindView(R.id.course_refresh)
    public SwipeRefreshLayout course_refresh;

    @BindView(R.id.course_list_no_result_text)
    public TextView noResult;

    @BindView(R.id.course_search_box)
    public View searchBox;

    @BindView(R.id.courselist_search_btn)
    public View searchBtn;

    @BindView(R.id.course_list_back_btn)
    public View backBtn;

    @BindView(R.id.course_ranking_segmented_control)
    public SegmentedControl rankingControl;

    @BindView(R.id.course_search_cancel)
    public ImageButton search_canel;

    @BindView(R.id.course_search_text)
    public EditText search_text;

    /**
     * Puts no keys in the arguments, so onCreate falls back to mode "Course Listing" and
     * searchMode false.
     */
    static public CourseListFrag newInstance() {
        CourseListFrag f = new CourseListFrag();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    /**
     * Only "Mode" is stored, so searchMode defaults to false in onCreate.
     */
    static public CourseListFrag newInstance(String mode) {
        CourseListFrag f = new CourseListFrag();
        Bundle args = new Bundle();
        args.putString("Mode", mode);
        f.setArguments(args);
        return f;
    }

    /**
     * Only "Search Mode" is stored, so mode defaults to "Course Listing". A search always works on
     * the subject tree.
     */
    static public CourseListFrag newInstance(boolean searchMode) {
        CourseListFrag f = new CourseListFrag();
        Bundle args = new Bundle();
        args.putBoolean("Search Mode", searchMode);
        f.setArguments(args);
        return f;
    }

    /**
     * Returns a new Runnable on each call, so the same load can be posted again, for example as a
     * delayed retry. It runs on the network thread and chooses between queuing a server download,
     * reading the cache, or an offline fallback.
     */
    protected Runnable getCourseList() {
        return new Runnable() {
            @Override
            public void run() {
                // Marks the data stale when more than 900 units of Utilities.getTimestamp() have
                // passed since the stored update time. For example, a timestamp of 2000 against a
                // stored 1000 gives 1000, which is over 900, so needDownload becomes true. A
                // smaller gap leaves needDownload as it was.
                long updateTime = Utilities.getTimestamp() - SharedPreference.getUpdateTime(getContext());
                if (updateTime > 900L) {
                    needDownload = true;
                }
                // Stays true for an unknown mode, so such a mode always requests a download when
                // online.
                boolean getFromServer = true;
                switch (mode) {
                    case "Course Listing":
                        getFromServer = SharedPreference.getSubjects(getContext()) == null;
                        break;
                    case "RankingCourse":
                        getFromServer = SharedPreference.getRanking(getContext()) == null;
                        break;
                    case "LatestCourse":
                        getFromServer = SharedPreference.getLatest(getContext()) == null;
                        break;
                    case "RecommendCourse":
                        getFromServer = SharedPreference.getRecommend(getContext()) == null;
                        break;
                }
                if (NetworkUtil.isConnectedOrConnecting(getContext())) {
                    // Downloads when the data is stale, a refresh was requested, or the cache for
                    // this mode is empty. The work request carries mode and searchMode as input
                    // data.
                    if (needDownload || getFromServer) {
                        Data data = new Data.Builder().putString("mode", mode).putBoolean("searchMode", searchMode).build();
                        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CourseListWork.class).setInputData(data).build();
                        WorkUtil.get().enqueue(request);
                    } else {
                        // Online with a usable cache: the list is built straight from
                        // SharedPreference with no request. getCourse fills courses for the latest
                        // and recommended modes.
                        switch (mode) {
                            case "Course Listing":
                                subjects = SharedPreference.getSubjects(getContext());
                                break;
                            case "RankingCourse":
                                rankingList = SharedPreference.getRanking(getContext());
                                break;
                            default:
                                getCourse();
                                break;
                        }
                        // buildList touches views, so it is posted to the UI thread rather than
                        // called from this network thread.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                buildList();
                            }
                        });
                    }
                } else {
                    // Offline: the refresh spinner is stopped on every attempt, even when the
                    // offline fallback below is skipped.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (course_refresh != null) {
                                course_refresh.setRefreshing(false);
                            }
                        }
                    });
                    if (!offlineMode) {
                        // No connection: fall back to cached data once
                        offlineMode = true;
                        switch (mode) {
                            case "Course Listing":
                                subjects = SharedPreference.getSubjects(getContext());
                                break;
                            case "RankingCourse":
                                rankingList = SharedPreference.getRanking(getContext());
                                break;
                            default:
                                getCourse();
                                break;
                        }
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                buildList();
                            }
                        });
                    }
                }

            }
        };
    }

    /**
     * Runs on the UI thread. If the data for the current mode is null, the fragment leaves by
     * pressing back. If it is empty, the no-result text is shown. Otherwise the view that fits the
     * mode is built. It then clears needDownload and stops the spinner. Exceptions are printed and
     * swallowed, so an unbound view fails silently.
     */
    protected void buildList() {
        try {
            setBack();
            if (mode.equals("Course Listing")) {
                if (subjects != null) {
                    if (subjects.size() == 0) {
                        noResult.setVisibility(View.VISIBLE);
                    } else {
                        noResult.setVisibility(View.GONE);
                        // Search mode shows the whole cached subject list as a tree. Keyword
                        // filtering happens only in the key listener.
                        if (searchMode) {
                            buildSearchList(subjects);
                        } else {
                            buildSubjectList(subjects);
                        }
                    }
                } else {
                    // Null means neither the cache nor the server supplied subjects. Leaving is
                    // posted rather than run inline, so it happens after the current UI work
                    // finishes.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }

                        }
                    });
                }
            } else if (mode.equals("RankingCourse")) {
                if (rankingList != null) {
                    // The empty check uses only the enrollments list, so a ranking with no
                    // enrollments shows no result even if likes or recommends have entries.
                    if (rankingList.getEnrollments().size() == 0) {
                        noResult.setVisibility(View.VISIBLE);
                    } else {
                        noResult.setVisibility(View.GONE);
                        // For example, after the user picks the "most liked" segment, rankType is
                        // 12 and a refresh rebuilds with 12. Before any choice it is -1, and 11 is
                        // used.
                        if (rankType != -1) {
                            buildRankList(rankingList, rankType);
                        } else {
                            buildRankList(rankingList, 11);
                        }
                    }
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    });
                }
            } else {
                if (courses != null) {
                    if (courses.size() == 0) {
                        noResult.setVisibility(View.VISIBLE);
                    } else {
                        noResult.setVisibility(View.GONE);
                        buildCourseList(courses);
                    }
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    });
                }
            }
            // Cleared after a build, so the next getCourseList trusts the cache again until it
            // goes stale or a refresh is requested.
            needDownload = false;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (course_refresh != null) {
                        course_refresh.setRefreshing(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the latest and recommended modes assign courses. In any other mode the field is left as
     * it was.
     */
    protected void getCourse() {
        switch (mode) {
            case "LatestCourse":
                courses = SharedPreference.getLatest(getContext());
                break;
            case "RecommendCourse":
                courses = SharedPreference.getRecommend(getContext());
                break;

        }
    }

    /**
     * Writes courses back to the cache for the matching mode. A null list or any other mode leaves
     * the cache untouched.
     */
    protected void setCourse() {
        if (courses != null) {
            switch (mode) {
                case "LatestCourse":
                    SharedPreference.setLatest(courses, getContext());
                    break;
                case "RecommendCourse":
                    SharedPreference.setRecommend(courses, getContext());
                    break;

            }
        }
    }


    /**
     * First task posted to the network thread from onCreateView. It decides whether a download
     * will happen only to show the spinner, then queues the real load behind itself on the same
     * handler.
     */
    protected Runnable firstSetup = new Runnable() {
        @Override
        public void run() {
            boolean getFromServer = true;
            switch (mode) {
                case "Course Listing":
                    getFromServer = SharedPreference.getSubjects(getContext()) == null;
                    break;
                case "RankingCourse":
                    getFromServer = SharedPreference.getRanking(getContext()) == null;
                    break;
                case "LatestCourse":
                    getFromServer = SharedPreference.getLatest(getContext()) == null;
                    break;
                case "RecommendCourse":
                    getFromServer = SharedPreference.getRecommend(getContext()) == null;
                    break;
            }

            // Same condition as in getCourseList, with searchMode added. onCreate also sets
            // needDownload in search mode, so the spinner is shown for every online search load.
            if (NetworkUtil.isConnectedOrConnecting(getContext()) && (needDownload || getFromServer || searchMode)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to uiHandler because this Runnable runs on the network thread and
                        // the SwipeRefreshLayout may only be changed on the UI thread.
                        course_refresh.setRefreshing(true);
                    }
                });
            }
            handler.post(getCourseList());
        }
    };

    /**
     * Reads the mode flags from the arguments. getArguments() is non-null for instances from the
     * newInstance factories, since each one sets a Bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getArguments().getString("Mode", "Course Listing");
        searchMode = getArguments().getBoolean("Search Mode", false);
        // A search always starts from fresh server data instead of the cache.
        if (searchMode) {
            needDownload = true;
        }
        uiHandler = new Handler();
        // Starts a second looper thread whose handler is created asynchronously. offlineHandler
        // can still be null just after start returns.
        offlineThread = new Thread() {
            @Override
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
    }

    /**
     * Forwards the refresh to the child fragment shown in the child container, if there is one.
     * This fragment's own views are not touched.
     */
    @Override
    public void updateUI() {
        RootFrag fragment = getChildFrag();
        if (fragment != null) {
            fragment.updateUI();
        }
    }

    /**
     * Changes the mode and reloads only when the new value differs. It needs handler to exist,
     * which happens once networkThread has prepared its looper after onCreateView.
     */
    public void setMode(String mode) {
        if (!mode.equals(this.mode)) {
            this.mode = mode;
            handler.post(getCourseList());
        }
    }

    /**
     * Binds views, sets up listeners and then starts the network thread. handler is created inside
     * that thread, so it stays null for a short time after this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.courselist_frag_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        setupUI();
        networkThread = new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    handler = new Handler();
                    // Posting firstSetup before Looper.loop() queues it as the first message, so
                    // the initial load starts as soon as the loop runs.
                    handler.post(firstSetup);
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();
        return v;
    }

    /**
     * Picks which controls are visible from searchMode and mode, then wires the ranking segments,
     * the refresh gesture and the search box. Search mode hides the ranking control and the search
     * button. The ranking branch below then makes the ranking control visible whenever mode is
     * "RankingCourse".
     */
    protected void setupUI() {
        if(searchMode){
            searchBox.setVisibility(View.VISIBLE);
            rankingControl.setVisibility(View.GONE);
            searchBtn.setVisibility(View.GONE);
        } else {
            searchBox.setVisibility(View.GONE);
            rankingControl.setVisibility(View.VISIBLE);
            if(mode.equals("Course Listing")){
                searchBtn.setVisibility(View.VISIBLE);
            } else {
                searchBtn.setVisibility(View.GONE);
            }
        }

        // Segment 0 is selected before the listener is attached. The segments map by position 0, 1
        // and 2 to rank types 11, 12 and 13 through the changeTo methods.
        if (mode.equals("RankingCourse")) {
            rankingControl.setVisibility(View.VISIBLE);
            rankingControl.setSelectedSegment(0);
            rankingControl.addOnSegmentSelectListener(new OnSegmentSelectedListener() {
                @Override
                public void onSegmentSelected(SegmentViewHolder segmentViewHolder, boolean isSelected, boolean isReselected) {
                    if (isSelected) {
                        switch (segmentViewHolder.getAbsolutePosition()) {
                            case 0:
                                changeToMostClicked();
                                break;
                            case 1:
                                changeToMostLiked();
                                break;
                            case 2:
                                changeToMostRecommended();
                                break;
                        }
                    }
                }
            });
        } else {
            rankingControl.setVisibility(View.GONE);
        }

        course_refresh.setOnRefreshListener(this);
        search_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // The cancel button appears only while the search box has text.
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    search_canel.setVisibility(View.VISIBLE);
                } else {
                    search_canel.setVisibility(View.GONE);
                }
            }
        });
        // Search runs locally on ENTER key-up and never contacts the server. It filters a copy of
        // the cached subjects by keyword, matching titles of subjects, themes and courses
        // case-insensitively.
        search_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    // Pending loads and retries are dropped first, so a later buildList cannot
                    // replace the search result with the full list.
                    stopHandler();
                    try {
                        String keyword = search_text.getText().toString().trim().toLowerCase();
                        if (keyword != null && !keyword.equals("")) {
                            // Reloads the cache on each search. If no subjects are cached, copying
                            // the null list throws, and the exception handler returns false.
                            subjects = SharedPreference.getSubjects(getContext());
                            // Only the outer list is copied. The theme and course lists below are
                            // pruned in place on the Subject objects just read from the cache.
                            List<Subject> newSubjects = new ArrayList<>(subjects);
                            for (int x = 0; newSubjects.size() > x; x++) {
                                boolean xkeep = false;
                                Subject subject = newSubjects.get(x);
                                // A subject is kept if its own title matches or any theme
                                // survives. A theme is kept if its title matches or any of its
                                // courses matches.
                                xkeep = subject.getTitle().toLowerCase().contains(keyword);
                                List<Theme> subjectThemeList = subject.getThemes();
                                if (subjectThemeList != null) {
                                    for (int y = 0; subjectThemeList.size() > y; y++) {
                                        boolean ykeep = false;
                                        Theme theme = subjectThemeList.get(y);
                                        ykeep = theme.getTitle().toLowerCase().contains(keyword);

                                        List<Course> themeCourseList = theme.getCourses();
                                        if (themeCourseList != null) {
                                            for (int z = 0; themeCourseList.size() > z; z++) {
                                                Course course = themeCourseList.get(z);
                                                // Non-matching courses are removed even when the
                                                // theme title matches. For keyword "alg", theme
                                                // "Algebra" with courses "Intro" and "Linear" is
                                                // kept with an empty course list.
                                                if (course.getTitle().toLowerCase().contains(keyword)) {
                                                    ykeep = true;
                                                } else {
                                                    theme.getCourses().remove(course);
                                                    // Each removal shifts the list left, so stepping the
                                                    // index back keeps it on the element that moved into
                                                    // the removed slot. The same pattern applies to y
                                                    // and x below.
                                                    z--;
                                                }
                                            }
                                        }

                                        if (ykeep) {
                                            xkeep = true;
                                        } else {
                                            subject.getThemes().remove(theme);
                                            y--;
                                        }
                                    }
                                }
                                if (!xkeep) {
                                    newSubjects.remove(subject);
                                    x--;
                                }
                            }
                            // Builds directly, without buildList, so the no-result text and the
                            // spinner are not changed. An empty result gives an empty tree.
                            buildSearchList(newSubjects);
                            return true;
                        }
                        // A blank keyword leaves the event unhandled and shows nothing new.
                        return false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return false;
            }
        });
        // Clearing the text also fires afterTextChanged, which hides the button. Hiding the
        // clicked view here has the same effect.
        search_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_text.setText("");
                view.setVisibility(View.GONE);
            }
        });
        showList();
    }

    /**
     * Each changeTo method does nothing outside ranking mode or before a ranking list has loaded.
     */
    public void changeToMostClicked() {
        if (mode.equals("RankingCourse")) {
            if (rankingList != null) {
                buildRankList(rankingList, 11);
            }
        }
    }

    public void changeToMostLiked() {
        if (mode.equals("RankingCourse")) {
            if (rankingList != null) {
                buildRankList(rankingList, 12);
            }
        }
    }

    public void changeToMostRecommended() {
        if (mode.equals("RankingCourse")) {
            if (rankingList != null) {
                buildRankList(rankingList, 13);
            }
        }
    }

    /**
     * Shows courses in the RecyclerView and hides and empties the tree container. Latest mode uses
     * the adapter constructor with an extra true flag.
     */
    protected void buildCourseList(List<Course> courses) {
        subjects_view.setVisibility(View.VISIBLE);
        course_list.setVisibility(View.GONE);
        course_list.removeAllViews();
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        subjects_view.setLayoutManager(llm);

        if (mode.equals("LatestCourse")) {
            subjects_view.setAdapter(new CourseListAdapter(getActivity(), this, courses, true));
        } else {
            subjects_view.setAdapter(new CourseListAdapter(getActivity(), this, courses));
        }
    }

    // rank_type: 11 = most clicked, 12 = most liked, 13 = most recommended
    protected void buildRankList(RankingList rankingList, int rank_type) {
        // Starts from enrollments, so any rank type other than 11, 12 or 13 also shows
        // enrollments. That type is still stored in rankType.
        List<Course> courses = rankingList.getEnrollments();
        switch (rank_type) {
            case 11:
                courses = rankingList.getEnrollments();
                break;
            case 12:
                courses = rankingList.getLikes();
                break;
            case 13:
                courses = rankingList.getRecommends();
                break;
        }
        course_list.removeAllViews();
        course_list.setVisibility(View.GONE);
        subjects_view.setVisibility(View.VISIBLE);
        // Stored here, so buildList after a refresh reuses the segment the user picked.
        rankType = rank_type;
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        subjects_view.setLayoutManager(llm);
        subjects_view.setAdapter(new CourseListAdapter(getActivity(), this, courses, rankType));
    }


    /**
     * Hides this fragment's content through the inherited hideAll. It then puts a ThemeFrag,
     * tagged "Theme", in the child container and adds the change to the back stack, so back
     * returns to this list.
     */
    public void openTheme(Theme theme) {
        hideAll();
        ThemeFrag newFrag = ThemeFrag.newInstance(theme);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getChildFragID(), newFrag, "Theme").addToBackStack(null).commit();
    }

    /**
     * Shows subjects in the RecyclerView through SubjectListAdapter and empties the tree
     * container, so only one of the two views is visible at a time.
     */
    protected void buildSubjectList(List<Subject> subjects) {
        course_list.removeAllViews();
        course_list.setVisibility(View.GONE);
        subjects_view.setVisibility(View.VISIBLE);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        subjects_view.setLayoutManager(llm);
        subjects_view.setAdapter(new SubjectListAdapter(getActivity(), this, subjects));
    }

    /**
     * Builds a three-level tree in the LinearLayout (subject, theme, course), replacing any
     * previous tree. Only course nodes get a click listener, which opens the course through
     * Opener.Course.
     */
    protected void buildSearchList(List<Subject> subjects) {
        course_list.removeAllViews();
        course_list.setVisibility(View.VISIBLE);
        subjects_view.setVisibility(View.GONE);
        TreeNode root = TreeNode.root();
        for (Subject subject : subjects) {
            TreeNode schild = new TreeNode(new CourseSubjectHolder.SubjectItem(subject.getTitle())).setViewHolder(new CourseSubjectHolder(getContext()));
            for (Theme theme : subject.getThemes()) {
                TreeNode tchild = new TreeNode(new CourseThemeHolder.ThemeItem(theme.getTitle())).setViewHolder(new CourseThemeHolder(getContext()));
                for (Course course : theme.getCourses()) {
                    // Course rows reuse the theme row holder, but with the course item, white
                    // colour and this fragment as context.
                    TreeNode cchild = new TreeNode(new CourseThemeHolder.ThemeItem(course, R.color.white)).setViewHolder(new CourseThemeHolder(CourseListFrag.this));
                    cchild.setClickListener(new TreeNode.TreeNodeClickListener() {
                        @Override
                        public void onClick(TreeNode node, Object value) {
                            Opener.Course(course,CourseListFrag.this);
                        }
                    });
                    tchild.addChild(cchild);
                }
                schild.addChild(tchild);
                // Called once per theme, so a subject with at least one theme starts expanded. A
                // subject without themes keeps the default state.
                schild.setExpanded(true);
            }
            root.addChild(schild);
        }
        // The tree view's root view is added to course_list, which was made visible above.
        AndroidTreeView tView = new AndroidTreeView(getActivity(), root);
        tView.setDefaultAnimation(true);
        course_list.addView(tView.getView());
    }

    /**
     * Called by the swipe gesture and by toggleSearch. needDownload makes getCourseList queue a
     * download whenever a connection exists, ignoring the cache.
     */
    @Override
    public void onRefresh() {
        needDownload = true;
        handler.post(getCourseList());
    }

    @Override
    public int backMode() {
        return 3;
    }

    /**
     * The search title wins over the mode. An unknown mode gets the all-courses title.
     */
    @Override
    public String getTitle() {
        if (searchMode) {
            return getString(R.string.Search);
        }
        String title = "";
        switch (mode) {
            case "Course Listing":
                title = getString(R.string.all_courses);
                break;
            case "LatestCourse":
                title = getString(R.string.latest_courses);
                break;
            case "RankingCourse":
                title = getString(R.string.ranking);
                break;
            case "RecommendCourse":
                title = getString(R.string.recommended_courses);
                break;
            default:
                title = getString(R.string.all_courses);
        }
        return title;
    }

    @Override
    public int getChildFragID() {
        return R.id.course_info_main;
    }

    /**
     * Hands list_box to the inherited mainbox field.
     */
    @Override
    public void setMainBox() {
        mainbox = list_box;
    }

    /**
     * Bound by ButterKnife to the back button and also overrides RootFrag.back. The host activity
     * must be attached, or getActivity() is null.
     */
    @Override
    @OnClick(R.id.course_list_back_btn)
    public void back() {
        getActivity().onBackPressed();
    }

    /**
     * Switches to the subject list, flips the search box and searchMode together, and starts a
     * forced refresh with the spinner already showing. Calling it twice returns to the plain list
     * with a new download.
     */
    public void toggleSearch() {
        if (!mode.equalsIgnoreCase("Course Listing")) {
            mode = "Course Listing";
        }
        searchBox.setVisibility(searchBox.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        searchMode = !searchMode;
        course_refresh.setRefreshing(true);
        onRefresh();
    }

    /**
     * The host activity must be a BOCMainActivity, or the cast throws ClassCastException.
     */
    @OnClick(R.id.courselist_search_btn)
    public void openSearch() {
        ((BOCMainActivity) getActivity()).openSearch();
    }

    /**
     * Applies the inherited back setup, then shows the title for the current mode. Errors are
     * printed, for example when title is no longer bound.
     */
    @Override
    public void setBack() {
        super.setBack();
        try {
            title.setText(getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades subjects_view in over 500 ms. Fill-after keeps it fully opaque when the animation
     * ends.
     */
    protected void showList() {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setFillAfter(true);
        fadeIn.setDuration(500);
        subjects_view.setAnimation(fadeIn);
    }

    /**
     * handler.removeCallbacksAndMessages(null) drops every queued load and every retry waiting on
     * postDelayed. The new handler keeps the network thread's looper, and the new uiHandler is
     * bound to the looper of the calling thread.
     */
    protected void stopHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = new Handler(handler.getLooper());
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = new Handler();
        }
    }

    /**
     * Unbinds views before clearing queues, so callbacks already running may find null views. That
     * is why buildList and the spinner code check course_refresh or catch exceptions. Quitting the
     * looper ends networkThread. stopHandler keeps the same looper, so the replacement handler
     * still reaches it.
     */
    @Override
    public void onDestroyView() {
        unbinder.unbind();
        stopHandler();
        if (handler != null) {
            handler.getLooper().quit();
        }
        super.onDestroyView();
    }

    /**
     * Quits the offline looper so offlineThread ends. If the thread had not yet created its
     * handler, it keeps running.
     */
    @Override
    public void onDestroy() {
        if (offlineHandler != null) {
            offlineHandler.getLooper().quit();
        }
        super.onDestroy();
    }

    /**
     * Registration runs only between onStart and onStop, so a CourseListEvent posted while the
     * fragment is stopped is not delivered here.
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

    /**
     * ASYNC mode runs this on an EventBus background thread. View work is posted to uiHandler, and
     * retries go to the network thread through handler.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCourseListEvent(CourseListEvent event) {
        if (event.getConnectionSuccess()) {
            if (event.getResponse().isSuccessful()) {
                BaseResponse response = event.getResponse().body();
                // Any server response, successful or not yet checked, ends offline mode, so a
                // later connection failure falls back to the cache again.
                offlineMode = false;
                // ResponseHandler.Checker turns the response body into the JSON payload that is
                // parsed below for the current mode.
                String data = ResponseHandler.Checker(getContext(), response);
                // An empty string from ResponseHandler.Checker means nothing usable was returned.
                // In that case the load is retried after HTTP.getRetryDelay() instead of building
                // the list.
                if (!data.equals("")) {
                    List<Subject> subjects;
                    // Subjects and ranking go to their cache entries here. The latest and
                    // recommended lists are cached through setCourse. For any other mode courses
                    // is set, but setCourse stores nothing.
                    switch (mode) {
                        case "Course Listing":
                            subjects = new Gson().fromJson(data, new TypeToken<List<Subject>>() {
                            }.getType());
                            this.subjects = subjects;
                            SharedPreference.setSubjects(subjects, getContext());
                            break;
                        case "RankingCourse":
                            RankingList rankingList = new Gson().fromJson(data, RankingList.class);
                            this.rankingList = rankingList;
                            SharedPreference.setRanking(rankingList, getContext());
                            break;
                        default:
                            List<Course> courses = new Gson().fromJson(data, new TypeToken<List<Course>>() {
                            }.getType());
                            this.courses = courses;
                            setCourse();
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            buildList();
                        }
                    });
                } else {
                    handler.postDelayed(getCourseList(), HTTP.getRetryDelay());
                }
            } else {
                // An HTTP 401 shows the session-expired toast on the UI thread, then logs out
                // through the host's MainBase.logoutAction. The host must be a MainBase, or the
                // cast throws.
                if (event.getResponse().code() == 401) {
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
                } else {
                    // Any other HTTP error retries the whole load after HTTP.getRetryDelay(). The
                    // retry runs getCourseList again and may queue another work request.
                    handler.postDelayed(getCourseList(), HTTP.getRetryDelay());
                }
            }
        } else {
            // No connection reached the server: the spinner is stopped on every failure, and the
            // cache is used as a fallback only once per offline period.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    course_refresh.setRefreshing(false);
                }
            });
            // Mirrors the offline branch of getCourseList, and shares the offlineMode flag with
            // it, so only one of the two paths rebuilds from the cache.
            if (!offlineMode) {
                offlineMode = true;
                if (mode.equals("Course Listing")) {
                    subjects = SharedPreference.getSubjects(getContext());
                } else if (mode.equals("RankingCourse")) {
                    rankingList = SharedPreference.getRanking(getContext());
                } else {
                    getCourse();
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        buildList();
                    }
                });
            }
        }
    }
}
