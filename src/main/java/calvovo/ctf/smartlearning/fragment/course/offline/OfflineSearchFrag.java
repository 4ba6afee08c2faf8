/*
 * Lets the user search offline courses by keyword and lists those open for registration. Pressing
 * Enter or pulling to refresh calls onRefresh, which, for a non-blank query, shows the spinner and
 * enqueues OfflineCourseSearchWork with the trimmed text under "key". The result arrives as an
 * OfflineCourseSearchEvent on an EventBus background thread and is parsed into courses with Gson.
 * setupCourseList then filters that list on the UI thread and hands it to
 * OfflineCourseRegListAdapter. The fragment receives events only between onStart and onStop, and
 * its background Looper thread runs from onCreateView until onDestroyView.
 */
package calvovo.ctf.smartlearning.fragment.course.offline;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.OfflineCourseRegListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.events.OfflineCourseSearchEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.works.OfflineCourseSearchWork;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class OfflineSearchFrag extends RootFrag implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Last parsed search result; written on the EventBus thread and read on the UI thread in
     * setupCourseList.
     */
    protected List<Course> courses;
    protected Unbinder unbinder;
    protected View v;
    /**
     * uihandler is created on the thread that runs onCreateView and posts back to it; backhandler
     * belongs to backthread's Looper.
     */
    protected Handler uihandler,backhandler;
    protected Thread backthread;
    @BindView(R.id.theme_main)
    protected RelativeLayout main;
    @BindView(R.id.theme_course_list)
    protected RecyclerView list;
    @BindView(R.id.theme_main_box)
    protected FrameLayout box;
    @BindView(R.id.theme_no_course_box)
    protected FrameLayout noCourse;
    @BindView(R.id.theme_refresh)
    protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.theme_list_title_text)
    protected TextView titleText;
    @BindView(R.id.search_box)
    EditText search;

    /**
     * Starts an initial search only if the box already holds text, so an empty box sends no
     * request when the view is created.
     */
    protected Runnable CourseListSetup = new Runnable() {
        @Override
        public void run() {
            if(search.getEditableText().toString().trim().length()>0)
                onRefresh();
        }
    };
    public static OfflineSearchFrag newInstance() {

        Bundle args = new Bundle();

        OfflineSearchFrag fragment = new OfflineSearchFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root view.
        v = LayoutInflater.from(getActivity()).inflate(R.layout.offline_search_frag_layout,null,false);
        unbinder = ButterKnife.bind(this,v);

        show();
        refreshLayout.setOnRefreshListener(this);
        uihandler = new Handler();
        // Once backhandler is set, CourseListSetup is posted to the UI thread; Looper.loop blocks
        // until onDestroyView quits this looper.
        backthread = new Thread() {
            public void run() {
                try {
                    Looper.prepare();
                    backhandler = new Handler();

                    uihandler.post(CourseListSetup);
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        backthread.start();
        // Only the key-down of Enter starts a search and is consumed; the key-up of Enter and all
        // other keys return false, so the EditText handles them as usual.
        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(keyEvent.getAction() ==KeyEvent.ACTION_DOWN )
                {
                    switch (i)
                    {
                        case KeyEvent.KEYCODE_ENTER:
                            onRefresh();
                            return true;
                        default:
                            return false;

                    }

                }
                return false;
            }
        });
        return v;
    }

    /**
     * EventBus calls this on a background thread, so each view change below goes through a handler
     * or runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCourseListEvent(OfflineCourseSearchEvent event)
    {
        // The spinner is stopped for every event, including one with a null response, before any
        // early return.
        uihandler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
        // With a null response nothing else changes; the current list stays as it is.
        if(event.getResponse() == null)
        {
            return;
        }
        Response<BaseResponse> response = event.getResponse();
        if(response.isSuccessful())
        {
            BaseResponse baseResponse =response.body();
            // Only a non-null result from ResponseHandler.Checker is parsed; on null the current
            // list stays.
            String input = ResponseHandler.Checker(getContext(),baseResponse);
            if( input!= null)
            {
                Gson gson = new Gson();
                // The TypeToken keeps the generic List<Course> type, so Gson builds Course objects
                // rather than maps.
                Type listType = new TypeToken<List<Course>>(){}.getType();

                courses = gson.fromJson(input,listType);
                uiHandler.post(new Runnable()
                {
                    @Override
                    public void run() {
                        setupCourseList();
                    }
                });
            }
        }
        else
        {
            // A 401 shows a session-expired toast and logs out; other failure codes are ignored.
            if( response.code() == 401 )
            {
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(),R.string.SessionExpired,Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((MainBase)getActivity()).logoutAction();
            }
        }
    }
    public void setupCourseList()
    {
        uihandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty result shows the no-course box and then navigates back from
                    // this screen.
                    if(courses !=null&&courses.size()>0)
                    {
                        noCourse.setVisibility(View.GONE);
                        List<Course> tmp = new ArrayList<>();
                        Date currentDate = new Date();
                        // A date that is missing or does not match this pattern skips only that
                        // course.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");;
                        for(Course course:courses)
                        {
                            Date startDate;
                            Date endDate;
                            try {
                                startDate = sdf.parse(course.offlineCourse.registerStartDate);
                                endDate = sdf.parse(course.offlineCourse.registerEndDate);
                            } catch (Exception e) {
                                continue;
                            }

                            // A course is kept only when the current time lies strictly between
                            // its registration start and end and its approved, pending-approval
                            // and manager-assigned values are all 0; for example, a course with
                            // getPendingApprove() == 1 is dropped even while registration is open.
                            if(currentDate.after(startDate)&& currentDate.before(endDate)&& course.getApproved()==0 && course.getPendingApprove() == 0 &&course.getManagerAssigned() ==0 ) {
                                tmp.add(course);
                            }
                        }
                        // A new layout manager and adapter are set for each result, replacing the
                        // previous list.
                        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                        llm.setOrientation(LinearLayoutManager.VERTICAL);
                        list.setLayoutManager(llm);
                        list.setAdapter(new OfflineCourseRegListAdapter(getActivity(),OfflineSearchFrag.this,tmp));
                    }
                    else
                    {
                        noCourse.setVisibility(View.VISIBLE);
                        getActivity().onBackPressed();
                    }
                    refreshLayout.setRefreshing(false);
                } catch (Exception e) {
                    // Any exception inside this posted runnable is printed and swallowed, so it
                    // does not reach the UI thread's looper.
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Fades the main layout in from transparent over 500 ms; setFillAfter keeps it opaque after
     * the animation ends.
     */
    protected void show()
    {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setFillAfter(true);
        fadeIn.setDuration(500);
        main.setAnimation(fadeIn);
    }

    @Override
    public int backMode() {

        // An open child fragment decides the back mode; without one this screen reports 2.
        RootFrag fragment = getChildFrag();
        if(fragment!= null)
        {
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
        return getString(R.string.offline_courses);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public int getChildFragID() {
        // Child fragments are placed in theme_main.
        return R.id.theme_main;
    }

    @Override
    public void setMainBox() {
        // Points the base class's mainbox at this layout's box.
        mainbox = box;
    }

    @Override
    public void onDestroyView() {
        // The background looper is quit and the views are released before the superclass tears down.
        if(backhandler != null)
        {
            backhandler.getLooper().quit();
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so search results that arrive while the fragment
        // is stopped are not delivered here.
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
        // A blank or whitespace-only query does nothing, not even showing the spinner.
        if(search.getEditableText().toString().trim().length()>0){
            uihandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!refreshLayout.isRefreshing())
                    {
                        refreshLayout.setRefreshing(true);
                    }
                }
            });
            // The search text is trimmed before it is sent, so "  math " is sent as "math".
            Data data = new Data.Builder().putString("key",search.getEditableText().toString().trim()).build();
            worker.enqueue(new OneTimeWorkRequest.Builder(OfflineCourseSearchWork.class).setInputData(data).build());
        }
    }
}
