/*
 * Shows the users with offline course enrolments, filtered as approved or cancelled by a
 * two-segment control. Every load enqueues a ManagerOfflineCourseEnrollListWork with the current
 * filter. The result comes back as an OfflineCourseEnrollUserListEvent delivered on a background
 * EventBus thread. There it is parsed with Gson, and the users list is then updated and redrawn
 * through uiHandler. Tapping a user opens UserPendingConfirmCourseListFrag in the child container
 * with the same filter. The event subscriptions are active only between onStart and onStop.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class ManagerOfflineCourseEnrollHistoryFrag extends RootFrag implements OfflineCourseOpenInterface {
    @BindView(R.id.confirm_exam_main)
    View main;
    @BindView(R.id.record_title)
    TextView title;
    @BindView(R.id.confirm_exam_list)
    RecyclerView list;
    @BindView(R.id.record_group)
    SegmentedControl segment;
    @BindView(R.id.record_refresh)
    SwipeRefreshLayout refresh;

    PendingUserListAdapter adapter;

    View rootView;

    /**
     * Owned by the UI thread: it is only changed inside runnables posted to uiHandler.
     */
    List<User> users = new ArrayList<>();

    /**
     * Starts as "approved" to match segment 0, which onCreateView selects.
     */
    String filter = "approved";

    public static ManagerOfflineCourseEnrollHistoryFrag newInstance() {

        Bundle args = new Bundle();

        ManagerOfflineCourseEnrollHistoryFrag fragment = new ManagerOfflineCourseEnrollHistoryFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.manager_offline_course_enroll_history_layout, container, false);

        ButterKnife.bind(this, rootView);

        // The first load starts before any listener is attached, using the default filter.
        getNewList();

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNewList();
            }
        });

        // Selecting segment 0 before the listener is added keeps this initial selection from
        // starting a second load.
        segment.setSelectedSegment(0);
        segment.addOnSegmentSelectListener((segmentViewHolder, isSelected, isReselected) -> {
            if (isSelected) {

                // Position 0 shows approved enrolments and position 1 shows cancelled ones. Each
                // changes the filter and title and then reloads; other positions do nothing.
                switch (segmentViewHolder.getAbsolutePosition()) {
                    case 0:
                        filter = "approved";
                        title.setText(R.string.confirmed_enrolment_list);
                        getNewList();
                        break;
                    case 1:
                        filter = "cancelled";
                        title.setText(R.string.rejected_enrollment_list);
                        getNewList();
                        break;
                    default:
                        break;
                }
            }
        });

        return rootView;
    }

    @Override
    public int backMode() {
        return 2;
    }

    @Override
    public String getTitle() {
        return getString(R.string.offline_courses_enrolment_history);
    }

    public void getNewList() {
        try {
            // Shows the spinner for loads not started by a swipe. onTraineeExamReg turns it off
            // when the result arrives.
            if (!refresh.isRefreshing())
                refresh.setRefreshing(true);

            Data data = new Data.Builder()
                    .putString("filter", filter)
                    .build();
            OneTimeWorkRequest myWork = new OneTimeWorkRequest.Builder(ManagerOfflineCourseEnrollListWork.class)
                    .setInputData(data)
                    .build();
            // The work result is not read here; it arrives later as an
            // OfflineCourseEnrollUserListEvent.
            worker.enqueue(myWork);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateUI() {
        // Rebuilds the adapter and layout manager from the shared users list on every call.
        buildTraineesList(users);
    }

    public void buildTraineesList(List<User> users) {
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
     * ASYNC delivery runs this method on a background thread, so every view change below is posted
     * to uiHandler.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onTraineeExamReg(OfflineCourseEnrollUserListEvent event) {

        try {

            // The spinner is stopped whether or not the response succeeds or parses.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (refresh.isRefreshing())
                        refresh.setRefreshing(false);
                }
            });

            // Both the connection and the HTTP response must succeed before the body is read.
            if (event.getConnectionSuccess() && event.getResponse().isSuccessful()) {

                BaseResponse baseResponse = event.getResponse().body();

                String data = ResponseHandler.Checker(getContext(), baseResponse);

                // Only a non-empty result from ResponseHandler.Checker is parsed. A Gson parse
                // error falls through to the catch below and leaves the list unchanged.
                if (!data.equals("")) {

                    final List<User> tmp = new Gson().fromJson(data, new TypeToken<List<User>>() {
                    }.getType());

                    // users is updated and redrawn on the UI thread.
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

    @Override
    public void openConfirmInfo(User user) {

        hideAll();

        // The detail screen gets the same filter, so it shows the same enrolment status as this
        // list.
        UserPendingConfirmCourseListFrag newFrag = UserPendingConfirmCourseListFrag.newInstance(user, filter);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Added to the back stack so that Back returns to this list.
        transaction.replace(getChildFragID(), newFrag, "User pending confirm")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public int getChildFragID() {
        return R.id.confirm_exam_child;
    }

    @Override
    public void setMainBox() {
        // Hands main to the parent class as mainbox.
        mainbox = main;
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
}
