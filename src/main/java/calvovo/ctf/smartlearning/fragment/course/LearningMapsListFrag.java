/*
 * Lists learning maps fetched by a background work request and opens a chosen one in a
 * LearningMapFrag. A helper thread with its own Looper posts the first refresh to the main thread,
 * and each refresh enqueues LearningMapsWork with no input. A LearningMapsEvent delivered on an
 * EventBus background thread carries back a JSON array, which replaces learningMaps before the
 * list is rebuilt. All view changes go through uihandler on the main thread, and an optional
 * "user" argument is passed on to each opened map.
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
import androidx.fragment.app.FragmentManager;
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
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.LearningMapsListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.LearningMapItem;
import calvovo.ctf.smartlearning.events.LearningMapsEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.LearningMapsWork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Opened maps replace the content of learning_map_list_main, the container returned by
 * getChildFragID.
 */
public class LearningMapsListFrag extends RootFrag implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.learning_map_list_course_list) protected RecyclerView list;

    @BindView(R.id.learning_map_list_main) protected RelativeLayout main;
    @BindView(R.id.learning_map_list_main_box) protected FrameLayout box;
    @BindView(R.id.learning_map_list_no_course_box) protected FrameLayout noCourse;
    @BindView(R.id.learning_map_list_refresh) protected SwipeRefreshLayout refreshLayout;

    @BindView(R.id.learning_map_list_list_title_text) protected TextView titleText;

    protected WorkManager workManager;

    /**
     * Starts empty so there is a value before the first response. Each successful event replaces
     * it with a newly parsed list.
     */
    protected List<LearningMapItem> learningMaps = new ArrayList<>();

    protected Unbinder unbinder;
    protected View v;
    protected Handler backhandler;
    protected Handler uihandler;
    protected Thread backthread;

    /**
     * Posted once by backthread. The main thread is still inside onCreateView when it is posted,
     * so the first refresh runs after the view is returned.
     */
    protected Runnable CourseListSetup = new Runnable() {
        @Override
        public void run() {
            onRefresh();
        }
    };

    /**
     * Gives the fragment an empty arguments bundle, from which open() reads the optional "user"
     * entry; a missing entry yields null.
     */
    public static LearningMapsListFrag newInstance() {
        Bundle args = new Bundle();
        LearningMapsListFrag fragment = new LearningMapsListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.workManager = WorkUtil.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = LayoutInflater.from(getActivity()).inflate(R.layout.learning_maps_list_frag_layout, null, false);
        // Binding must precede show() and setOnRefreshListener, which use the bound views.
        unbinder = ButterKnife.bind(this, v);
        show();
        refreshLayout.setOnRefreshListener(this);

        // Made on the main thread, so it posts to the main Looper; it must exist before backthread
        // starts.
        uihandler = new Handler();
        backthread = new Thread() {
            @Override
            public void run() {
                try {
                    // prepare must precede new Handler() on this thread; loop() blocks until
                    // onDestroyView quits it.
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
        return v;
    }

    /**
     * EventBus calls this off the main thread. The spinner is stopped first for every event,
     * whatever the outcome. The list is rebuilt only for a successful response whose checked data
     * is non-null; a 401 shows a session toast and logs out through the hosting MainBase.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLearningMapsEvent(LearningMapsEvent event){
        uihandler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
            }
        });
        if(event.getResponse() != null) {
            Response<BaseResponse> response = event.getResponse();
            if(response.isSuccessful()){
                BaseResponse baseResponse = response.body();
                String data = ResponseHandler.Checker(getContext(), baseResponse);
                if(data != null){
                    // The TypeToken gives Gson the generic ArrayList<LearningMapItem> type, which
                    // a class literal cannot express. A JSON null leaves learningMaps null, which
                    // setupCourseList treats as empty.
                    this.learningMaps = new Gson().fromJson(data, new TypeToken<ArrayList<LearningMapItem>>(){}.getType());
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
     * Hides the views currently shown, then replaces this fragment's child container with a
     * LearningMapFrag for item. The transaction is added to the back stack, so back returns to the
     * list.
     */
    public void open(LearningMapItem item) {
        hideAll();
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.addToBackStack(null);
        LearningMapFrag add = LearningMapFrag.newInstance(item);
        // The downline member's list keeps its member under "user"; this plain list has none (null).
        add.getArguments().putSerializable("user", getArguments().getSerializable("user"));
        transaction.replace(getChildFragID(), add, "Learning Map Frag")
                .commit();
    }

    /**
     * Safe to call from any thread, since its work is posted to uihandler. When there are maps, it
     * installs a fresh vertical layout manager and LearningMapsListAdapter, which is given this
     * fragment; when learningMaps is null or empty, it shows the no-course box. The spinner stops
     * either way, and exceptions are printed and swallowed.
     */
    public void setupCourseList(){
        uihandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (learningMaps != null && learningMaps.size() > 0) {
                        noCourse.setVisibility(View.GONE);
                        FragmentActivity context = getActivity();
                        LinearLayoutManager llm = new LinearLayoutManager(context);
                        llm.setOrientation(RecyclerView.VERTICAL);
                        list.setLayoutManager(llm);
                        list.setAdapter(new LearningMapsListAdapter(getActivity(), LearningMapsListFrag.this, learningMaps));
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
     * Fades the main layout in over 500 ms, starting when it is next drawn; fill-after keeps it
     * opaque.
     */
    protected void show(){
        Animation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setFillAfter(true);
        fadeInAnimation.setDuration(500);
        main.setAnimation(fadeInAnimation);
    }

    /**
     * Refreshes the list on every back query, then returns a shown child's mode, or 2 when there
     * is none.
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
    @OnClick(R.id.learning_map_list_list_back_btn)
    public void back() {
        getActivity().onBackPressed();
    }

    /**
     * A fixed resource string; updateUI is empty, and nothing in this class writes titleText.
     */
    @Override
    public String getTitle() {
        return getString(R.string.learning_maps);
    }

    @Override
    public void updateUI() {

    }

    @Override
    public int getChildFragID() {
        return R.id.learning_map_list_main;
    }

    @Override
    public void setMainBox() {
        this.mainbox = box;
    }

    /**
     * The null check covers a thread that has not yet made its handler; quitting ends backthread
     * before the views are unbound.
     */
    @Override
    public void onDestroyView() {
        if (backhandler != null)
            backhandler.getLooper().quit();
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Registered only between onStart and onStop, so responses posted while stopped are not
     * delivered here.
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
     * Shows the spinner on the main thread, then enqueues another one-time LearningMapsWork on
     * each call. The spinner stops when a LearningMapsEvent arrives.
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
            OneTimeWorkRequest uploadWorkRequest =
                    new OneTimeWorkRequest.Builder(LearningMapsWork.class)
                            .build();
            workManager.enqueue(uploadWorkRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
