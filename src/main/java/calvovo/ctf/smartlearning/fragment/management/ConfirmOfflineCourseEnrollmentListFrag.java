/*
 * Lists courses whose offline enrollments wait for confirmation. A refresh can come from onResume,
 * backMode or a swipe; each one enqueues a PendingCoursesWork. The result comes back as a
 * PendingCoursesEvent on an EventBus background thread. onPendingList parses it into the shared
 * courses list through posted runnables, then rebuilds the adapter. An empty result closes the
 * screen by posting a back press. open(Course) puts the per-course user list into the child
 * container. The fragment listens to EventBus only between onStart and onStop, and it runs a
 * looper thread from onCreateView until onDestroyView.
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

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.adapter.PendingCourseListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.events.PendingCoursesEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.PendingCoursesWork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ConfirmOfflineCourseEnrollmentListFrag extends RootFrag implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set on backthread once that thread has prepared its looper, so it stays null until the
     * thread runs; onDestroyView checks for null before quitting it.
     */
    protected Handler backhandler;
    protected Thread backthread;
    protected WorkManager workManager;
    protected Handler uihandler;
    protected Unbinder unbinder;
    @BindView(R.id.course_list)
    protected RecyclerView list;
    @BindView(R.id.theme_main)
    protected RelativeLayout main;
    @BindView(R.id.theme_main_box)
    protected FrameLayout box;
    @BindView(R.id.theme_no_course_box)
    protected FrameLayout noCourse;
    @BindView(R.id.theme_refresh)
    protected SwipeRefreshLayout refreshLayout;
    /**
     * A new adapter is built on this same list each time; it is changed only inside runnables
     * posted to uiHandler, so its changes are applied one after another in post order.
     */
    protected List<Course> courses = new ArrayList<>();
    @BindView(R.id.theme_list_title_text)
    protected TextView titleText;
    protected View v;

    /**
     * The bundle is left empty because the fragment loads all of its data through
     * PendingCoursesWork.
     */
    public static ConfirmOfflineCourseEnrollmentListFrag newInstance() {
        Bundle args = new Bundle();
        ConfirmOfflineCourseEnrollmentListFrag fragment = new ConfirmOfflineCourseEnrollmentListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        workManager = WorkUtil.get();
        // A Handler made with no argument binds to the looper of the calling thread, which is the
        // lifecycle thread during onCreate.
        uihandler = new Handler();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root view's layout parameters from the XML are not applied
        // against any container.
        v = LayoutInflater.from(getActivity()).inflate(R.layout.cofirm_pending_courses_frag_layout, null);
        // The Unbinder is kept for onDestroyView; show() must run after this call because it uses
        // the bound main view.
        unbinder = ButterKnife.bind(this, v);
        show();
        // background thread with its own looper for backhandler
        backthread = new Thread() {
            public void run() {
                try {
                    // prepare() must come before the Handler is built on this thread; loop() then
                    // blocks until onDestroyView quits the looper.
                    Looper.prepare();
                    backhandler = new Handler();
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        backthread.start();
        return v;
    }

    protected void show() {
        // Fades from fully transparent to opaque over 500 ms; fill-after keeps the view at full
        // opacity when the animation ends.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setFillAfter(true);
        fadeIn.setDuration(500);
        main.setAnimation(fadeIn);
    }


    @Override
    public int backMode() {
        // Every back press here also starts a refresh. It then defers to the child fragment's own
        // backMode, or returns 2 when there is no child.
        onRefresh();
        RootFrag fragment = getChildFrag();
        return fragment != null? fragment.backMode(): 2;
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    @OnClick(R.id.theme_list_back_btn)
    public void back() {
        close();
    }

    @Override
    public String getTitle() {
        // titleText is null after unbind, so setText would throw; the catch turns that into an
        // empty title.
        try{
            titleText.setText(R.string.confirm_offline_course_enrolment);
            return getString(R.string.confirm_offline_course_enrolment);
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    @Override
    public void updateUI() {
        try {
            // Views can be null when a posted updateUI runs after the views are unbound, so each
            // use is checked.
            if(refreshLayout != null){
                refreshLayout.setOnRefreshListener(this);
            }
            if(list != null){
                // A fresh adapter shows the current contents of courses without any change
                // notification.
                PendingCourseListAdapter adapter = new PendingCourseListAdapter(getActivity(), this, courses);
                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                list.setLayoutManager(llm);
                list.setAdapter(adapter);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getChildFragID() {
        return R.id.theme_main;
    }

    @Override
    public void setMainBox() {
        mainbox = box;
    }

    @Override
    public void onDestroyView() {
        // Quitting the looper makes loop() return, so backthread can finish; the handler is null
        // if the thread has not yet reached that point.
        if (backhandler != null) {
            backhandler.getLooper().quit();
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart registers before onResume triggers onRefresh, so the result event of that
        // refresh can be received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events posted while the fragment is stopped are not delivered; the next onResume refresh
        // fetches the list again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh() {
        try {
            // A swipe has already turned the spinner on, so it is set only when it is off.
            if(refreshLayout != null && !refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
            // Every call enqueues a new one-time request, so quick repeated refreshes can queue
            // several fetches.
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(PendingCoursesWork.class).build();
            worker.enqueue(workRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPendingList(PendingCoursesEvent event) {
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run () {
                    // The spinner stops for every outcome, including a failed connection, for
                    // which nothing else happens.
                    if(refreshLayout != null && refreshLayout.isRefreshing()){
                        refreshLayout.setRefreshing(false);
                    }
                }
            });

            // A failed connection or an unsuccessful HTTP response leaves the current list as it
            // is.
            if(event.getConnectionSuccess() && event.getResponse().isSuccessful()){
                BaseResponse baseResponse = event.getResponse().body();
                final String data = ResponseHandler.Checker(getContext(), baseResponse);
                // The clear is posted before any merge. The runnables run in order: clear, then
                // ListUtil.updateList, then updateUI. So the merged list is shown, and an empty
                // result is left showing nothing before close().
                uiHandler.post(() -> { courses.clear(); updateUI(); });
                if(!data.equals("")) {
                    Gson gson = new Gson();
                    List<Course> tmp = gson.fromJson(
                            data,
                            new TypeToken<List<Course>>(){}
                                    .getType());
                    // A non-empty result is merged into courses; an empty JSON list closes the
                    // screen instead.
                    if(tmp.size() > 0){
                        uiHandler.post(() -> ListUtil.updateList(courses, tmp));
                    }
                    else {
                        Timber.d("empty list");
                        close();
                    }
                    uiHandler.post(this::updateUI);
                }
                else {
                    close();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the current content, then swaps the user list for this course into theme_main; the
     * back stack entry lets back return to this list.
     */
    public void open(Course course) {
        hideAll();
        ConfirmOfflineCourseEnrollmentUserListFrag newFrag = ConfirmOfflineCourseEnrollmentUserListFrag.newInstance(course);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction
                .replace(getChildFragID(), newFrag, "Confirm Offline Course Enrollment User List")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Captures the activity now, because getActivity() can return null once the fragment detaches.
     * The back press is posted because the caller is onPendingList's background thread.
     */
    private void close(){
        try{
            final FragmentActivity activity = getActivity();
            uiHandler.post(()->{
                if(null != activity){
                    activity.onBackPressed();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
