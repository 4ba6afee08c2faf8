/*
 * Lists downline users for the selected enrolment category and opens a user's detail screen. A
 * segmented control picks the online, offline or learning_map filter. Each tab change,
 * pull-to-refresh, view creation and ExamListUpdateEvent calls getNewList, which shows the spinner
 * and queues ManagerOfflineCourseEnrollListWork with that filter. The result arrives as an
 * OfflineCourseEnrollUserListEvent on a background thread: it stops the spinner, parses the user
 * JSON, and on the main thread merges it into users and rebuilds the adapter. The adapter receives
 * this fragment as its OfflineCourseOpenInterface, and openConfirmInfo chooses the detail screen
 * by the current filter.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.adapter.PendingUserListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.ExamListUpdateEvent;
import calvovo.ctf.smartlearning.events.OfflineCourseEnrollUserListEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.fragment.course.DownlineLearningMapsListFrag;
import calvovo.ctf.smartlearning.myinterface.OfflineCourseOpenInterface;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.works.ManagerOfflineCourseEnrollListWork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;

/**
 * This fragment shows the course enrolment history of downline users
 */
public class DownlineCourseEnrollHistoryFrag extends RootFrag implements OfflineCourseOpenInterface {

    @BindView(R.id.confirm_exam_main)
    View main;

    @BindView(R.id.confirm_exam_list)
    RecyclerView list;

    @BindView(R.id.record_group)
    SegmentedControl segment;

    @BindView(R.id.record_refresh)
    SwipeRefreshLayout refresh;

    //Pending User List
    //Find more from PendingUserListAdapter.class
    PendingUserListAdapter adapter;

    //Pending User List Data
    List<User> users = new ArrayList<>();

    View v;

    /**
     * Defaults to online to match segment 0, which is selected at startup.
     */
    String filter = "online";

    public DownlineCourseEnrollHistoryFrag() {
    }

    /**
     * Get new instance of this fragment
     * @return
     */
    public static DownlineCourseEnrollHistoryFrag newInstance() {
        Bundle args = new Bundle();
        DownlineCourseEnrollHistoryFrag fragment = new DownlineCourseEnrollHistoryFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container with attach false, so the container's layout params apply
        // while the framework does the attaching.
        v = inflater.inflate(R.layout
                .downline_course_enroll_history_layout, container, false);
        ButterKnife.bind(this, v);
        // The first load runs before any listener is attached and uses the default filter.
        getNewList();

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNewList();
            }
        });

        // Selected before the listener below is added, so this call does not trigger a second
        // load.
        segment.setSelectedSegment(0);
        // Sets the filter and reloads the list for the selected tab.
        segment.addOnSegmentSelectListener((description, isSelected, isReselected) -> {
            // Only selection events reload. A position outside 0 to 2 keeps the previous filter
            // but still reloads.
            if(isSelected) {
                switch (description.getAbsolutePosition()) {
                    case 0:
                        filter = "online";      //Online course
                        break;
                    case 1:
                        filter = "offline";     //Offline course
                        break;
                    case 2:
                        filter = "learning_map";    //Learning maps
                        break;
                }
                getNewList();
            }
        });

        return v;
    }

    /**
     * Set back button mode
     * @return this fragment will be backed to main programmatically
     */
    @Override
    public int backMode() {
        return 2;
    }

    /**
     * Fragment title getter
     * @return
     */
    @Override
    public String getTitle() {
        return getString(R.string.offline_courses_enrolment_history);
    }

    /**
     * Request the enrolment list for the current filter
     */
    public void getNewList() {
        try {
            // The spinner is only switched on when it is off, so a pull gesture that already shows
            // it is left alone.
            if(!refresh.isRefreshing()) {
                refresh.setRefreshing(true);
            }

            Data data = new Data.Builder()
                    .putString("filter", filter)
                    .build();

            // Each call queues an independent one-time request carrying the filter under the key
            // "filter".
            worker.enqueue(
                    new OneTimeWorkRequest.Builder(ManagerOfflineCourseEnrollListWork.class)
                            .setInputData(data)
                            .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UI update for this fragment
     */
    @Override
    public void updateUI() {
        // Rebuilds the adapter and layout manager from the current users list each time.
        buildTraineesList(users);
    }

    /**
     * Building the pending users list
     * @param users
     */
    public void buildTraineesList(List<User> users) {
        // The adapter gets the list and this fragment as its click callback.
        adapter = new PendingUserListAdapter(getActivity(), users, this);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        list.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNewList(ExamListUpdateEvent event) {
        getNewList();
    }

    /**
     * Received the enrolment user list, and build the list
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onTraineeExamReg(final OfflineCourseEnrollUserListEvent event) {
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(refresh.isRefreshing()) {
                        refresh.setRefreshing(false);
                    }
                }
            });
            if(event.getConnectionSuccess() && event.getResponse().isSuccessful()) {
                BaseResponse baseResponse = event.getResponse().body();
                // Checker's result is taken as a JSON array of users. An empty string skips the
                // update and leaves the current list on screen.
                String temp = ResponseHandler.Checker(getContext(), baseResponse);
                if(!temp.equals("")) {
                    // Parsing happens on the background thread. Only the merge and rebuild are
                    // posted, so users changes only on the main thread.
                    final List<User> tmp = new Gson().fromJson(temp, new TypeToken<List<User>>() {}.getType());

                    //Update user list and build the list
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ListUtil.updateList(users, tmp);
                            updateUI();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open confirmation info
     * @param user
     */
    @Override
    public void openConfirmInfo(User user) {
        hideAll();

        // The filter is read at tap time, so the tab now selected decides the screen. learning_map
        // opens the learning-maps list; online or offline is passed into the enrolment screen.
        // Both are added to the back stack.
        if(filter.equals("learning_map")) {
            //Open the user's learning maps
            DownlineLearningMapsListFrag newFrag = DownlineLearningMapsListFrag.newInstance(user);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(getChildFragID(), newFrag, "DownlineLearningMapsList").addToBackStack(null).commit();
        } else {
            //Open the user's course enrolments
            DownlineEnrollmentThemeFrag newFrag = DownlineEnrollmentThemeFrag.newInstance(user, filter);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(getChildFragID(), newFrag, "Downline Enrollment").addToBackStack(null).commit();
        }
    }

    /**
     * Get current child fragment ID
     * @return
     */
    @Override
    public int getChildFragID() {
        // Detail screens replace confirm_exam_child, so they appear inside this fragment's layout.
        return R.id.confirm_exam_child;
    }

    /**
     * Set current fragment box id
     */
    @Override
    public void setMainBox() {
        mainbox = main;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Pairs with the unregister in onStop, so both subscribers receive events only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);
    }
}
