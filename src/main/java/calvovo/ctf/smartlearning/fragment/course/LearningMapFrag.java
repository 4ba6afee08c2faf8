/*
 * Shows the courses of one learning map in a pull-to-refresh list and reloads them through
 * WorkManager. The map arrives as a serializable argument, a refresh enqueues a LearningMapJob for
 * its id, and a LearningMapEvent delivered on an EventBus background thread carries the server
 * response back. The parsed map then replaces item, and the list is rebuilt on the main thread.
 * Every view change is posted to uihandler, the main-thread handler made in onCreateView, because
 * events arrive off the main thread. A helper thread with its own Looper lives from view creation
 * to view destruction and triggers the first refresh.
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
import calvovo.ctf.smartlearning.data.LearningMapItem;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.LearningMapEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.LearningMapJob;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Fragments opened inside this one go into learning_map_main, the container returned by
 * getChildFragID; backMode defers to such a child when one is shown.
 */
public class LearningMapFrag extends RootFrag implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.learning_map_course_list) protected RecyclerView list;

    @BindView(R.id.learning_map_main) protected RelativeLayout main;
    @BindView(R.id.learning_map_main_box) protected FrameLayout box;
    @BindView(R.id.learning_map_no_course_box) protected FrameLayout noCourse;
    @BindView(R.id.learning_map_refresh) protected SwipeRefreshLayout refreshLayout;

    @BindView(R.id.learning_map_title_text) protected TextView titleText;

    /**
     * Set from WorkUtil.get() in onCreate, so it is ready before onRefresh can first run after
     * onCreateView.
     */
    protected WorkManager workManager;

    /**
     * The map being shown: read from the arguments in onCreate, then replaced by each successful
     * LearningMapEvent. Its id feeds refresh requests and its courses feed the list.
     */
    protected LearningMapItem item;

    protected Unbinder unbinder;
    protected View v;
    /**
     * Set on backthread once that thread has prepared its Looper; onDestroyView quits that Looper
     * through it, which ends the thread.
     */
    protected Handler backhandler;
    protected Handler uihandler;
    protected Thread backthread;

    /**
     * Posted once by backthread to the main thread. The main thread is busy inside onCreateView at
     * that moment, so the first refresh runs only after the view has been returned.
     */
    protected Runnable CourseListSetup = new Runnable() {
        @Override
        public void run() {
            onRefresh();
        }
    };

    /**
     * onCreate reads the map back from "Info", so the fragment must be created here;
     * LearningMapsListFrag.open adds "user" to the same bundle after this returns.
     */
    public static LearningMapFrag newInstance(LearningMapItem item) {
        Bundle args = new Bundle();
        args.putSerializable("Info", item);
        LearningMapFrag fragment = new LearningMapFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (LearningMapItem) getArguments().getSerializable("Info");
        this.workManager = WorkUtil.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent and attachToRoot false, the fragment manager attaches the returned view
        // itself.
        v = LayoutInflater.from(getActivity()).inflate(R.layout.learning_map_frag_layout, null, false);
        // Binding must come before show() and setOnRefreshListener, which use the bound fields;
        // unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, v);
        show();
        refreshLayout.setOnRefreshListener(this);

        // Made here on the main thread, so it posts to the main Looper; it must exist before
        // backthread starts, because the thread posts to it at once.
        uihandler = new Handler();
        backthread = new Thread() {
            @Override
            public void run() {
                try {
                    // prepare must precede new Handler() on this thread, or the Handler
                    // constructor throws; loop() then blocks until onDestroyView quits the Looper.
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
        // Shows item's title at once, before any refresh completes.
        updateUI();
        return v;
    }

    /**
     * EventBus calls this on a background thread, so view work goes through uihandler. item is
     * replaced only by a successful response whose body ResponseHandler.Checker turns into
     * non-null data. A 401 shows a session toast on the UI thread and logs out through the hosting
     * MainBase; any other code changes nothing here.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLearningMapEvent(LearningMapEvent event){
        if(event.getResponse() != null) {
            Response<BaseResponse> response = event.getResponse();
            if(response.isSuccessful()){
                BaseResponse baseResponse = response.body();
                String data = ResponseHandler.Checker(getContext(), baseResponse);
                if(data != null){
                    // The data string is parsed as one LearningMapItem; it is written on the event
                    // thread and read later by the posted runnable.
                    this.item = new Gson().fromJson(data, LearningMapItem.class);
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setupCourseList();
                        }
                    });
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
                ((MainBase)getActivity()).logoutAction();
            }
        }

    }

    /**
     * Can be called from any thread, since all its work is posted to uihandler. When there are
     * courses, it installs a fresh vertical LinearLayoutManager and CourseListAdapter each time,
     * replacing the old ones; when courses are null or empty, it shows the no-course box instead.
     * The spinner stops in both cases, and any exception is printed and swallowed.
     */
    public void setupCourseList(){
        uihandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (item.courses != null && item.courses.size() > 0) {
                        noCourse.setVisibility(View.GONE);
                        FragmentActivity context = getActivity();
                        LinearLayoutManager llm = new LinearLayoutManager(context);
                        llm.setOrientation(RecyclerView.VERTICAL);
                        list.setLayoutManager(llm);
                        list.setAdapter(new CourseListAdapter(getActivity(), LearningMapFrag.this, item.courses));
                    }else{
                        noCourse.setVisibility(View.VISIBLE);
                    }
                    refreshLayout.setRefreshing(false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fades the main layout from transparent to opaque over 500 ms, slowing toward the end.
     * setAnimation starts it when the view is next drawn, and fill-after keeps it opaque
     * afterwards.
     */
    protected void show(){
        Animation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setDuration(500);
        main.setAnimation(fadeInAnimation);
    }

    /**
     * Refreshes this map on every back query. It returns the mode of a child fragment when one is
     * shown in the child container, and 2 otherwise.
     */
    @Override
    public int backMode() {
        onRefresh();
        RootFrag frag = getChildFrag();
        if(frag != null)
            return frag.backMode();
        return 2;
    }

    @Override
    @OnClick(R.id.learning_map_back_btn)
    public void back() {
        getActivity().onBackPressed();
    }

    /**
     * Depends on item, which onCreate sets from the arguments.
     */
    @Override
    public String getTitle() {
        return item.title;
    }

    @Override
    public void updateUI() {
        this.titleText.setText(getTitle());
    }

    @Override
    public int getChildFragID() {
        return R.id.learning_map_main;
    }

    @Override
    public void setMainBox() {
        this.mainbox = box;
    }

    /**
     * The null check covers a thread that has not yet made its handler. Quitting the Looper lets
     * backthread's loop return; unbind then nulls the bound views.
     */
    @Override
    public void onDestroyView() {
        if (backhandler != null)
            backhandler.getLooper().quit();
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Registration lasts from onStart to onStop, so a LearningMapEvent posted while the fragment
     * is stopped is not delivered here.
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
     * Shows the spinner through the main thread unless it is already on, then enqueues the job.
     * The list changes only when a LearningMapEvent comes back; any exception here is printed.
     */
    @Override
    public void onRefresh() {
        try {
            uihandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!refreshLayout.isRefreshing())
                        refreshLayout.setRefreshing(true);
                }
            });
            // The map id goes to the work under the key "id", and a downline member's id (null for
            // the user's own map) under "userID". Each call enqueues a separate one-time request;
            // repeated refreshes are not merged.
            User user = (User) getArguments().getSerializable("user");
            Data data = new Data.Builder().putInt("id", this.item.id)
                    .putString("userID", user != null ? user.id : null).build();
            OneTimeWorkRequest uploadWorkRequest =
                    new OneTimeWorkRequest.Builder(LearningMapJob.class).setInputData(data)
                            .build();
            workManager.enqueue(uploadWorkRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
