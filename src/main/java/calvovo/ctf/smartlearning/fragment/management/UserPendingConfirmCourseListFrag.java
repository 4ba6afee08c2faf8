/*
 * Lists one downline user's offline-course enrolments for a filter and reloads them on
 * pull-to-refresh. onCreateView binds the views, fills the title and calls onRefresh, which
 * enqueues UserOfflineCourseEnrollListWork with the user's id and the filter. The reply arrives on
 * the main thread in onCourseList, which parses the body into courses and calls updateUI to show
 * either the list or the empty box.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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
import calvovo.ctf.smartlearning.adapter.DownlineCourseListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.OfflineCourseEnrollListEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.works.UserOfflineCourseEnrollListWork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One downline user's offline-course enrolments for a filter: "pending" when opened from the
 * pending-confirmation list, or the history filter ("approved" / "cancelled") passed by
 * ManagerOfflineCourseEnrollHistoryFrag. Loaded like DownlineEnrollmentThemeFrag, through
 * UserOfflineCourseEnrollListWork and an OfflineCourseEnrollListEvent.
 */
public class UserPendingConfirmCourseListFrag extends RootFrag implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.user_pending_course_list)
    protected RecyclerView list;
    @BindView(R.id.user_pending_course_main)
    protected FrameLayout box;
    @BindView(R.id.user_pending_course_empty_box)
    protected View noCourse;
    @BindView(R.id.user_pending_course_refresh)
    protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.user_pending_course_title_text)
    protected TextView titleText;

    protected Unbinder unbinder;
    protected View v;
    protected User user;
    /**
     * onCreate replaces this only with a non-null "filter" argument, so the one-argument
     * newInstance and a missing key both leave "pending".
     */
    protected String filter = "pending";
    /**
     * One list object for the fragment's life: ListUtil.updateList updates it from each parsed
     * reply, and the adapter is given this same list.
     */
    protected List<Course> courses = new ArrayList<>();

    public static UserPendingConfirmCourseListFrag newInstance(User user) {
        return newInstance(user, "pending");
    }

    public static UserPendingConfirmCourseListFrag newInstance(User user, String filter) {
        Bundle args = new Bundle();
        args.putSerializable("Info", user);
        args.putString("filter", filter);
        UserPendingConfirmCourseListFrag fragment = new UserPendingConfirmCourseListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (User) getArguments().getSerializable("Info");
        String f = getArguments().getString("filter");
        if (f != null)
            filter = f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.user_pending_confirm_course_list_layout, container, false);
        unbinder = ButterKnife.bind(this, v);
        refreshLayout.setOnRefreshListener(this);
        // Called for its side effect of putting the user's name in titleText; the returned string
        // is unused here.
        getTitle();
        // The first load starts as soon as the view exists; its event is handled only if it
        // arrives after onStart has registered with EventBus.
        onRefresh();
        return v;
    }

    @Override
    public void onRefresh() {
        try {
            // Turns the spinner on for the first load; on a pull, the layout has already turned it
            // on.
            if (!refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(true);
            Data data = new Data.Builder()
                    .putString("id", user.id)
                    .putString("filter", filter)
                    .build();
            // worker is inherited; each refresh enqueues a new one-time request.
            worker.enqueue(new OneTimeWorkRequest.Builder(UserOfflineCourseEnrollListWork.class).setInputData(data).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseList(OfflineCourseEnrollListEvent event) {
        try {
            // The spinner is stopped before the success check, so a failed request also ends it.
            if (refreshLayout != null && refreshLayout.isRefreshing())
                refreshLayout.setRefreshing(false);
            // A connection failure or an unsuccessful HTTP response leaves courses and the screen
            // unchanged.
            if (event.getConnectionSuccess() && event.getResponse().isSuccessful()) {
                String data = ResponseHandler.Checker(getContext(), event.getResponse().body());
                // A null or empty result from ResponseHandler.Checker becomes a null list, which
                // is passed to ListUtil.updateList as is.
                List<Course> tmp = data == null || data.equals("") ? null
                        : new Gson().fromJson(data, new TypeToken<List<Course>>() {
                        }.getType());
                ListUtil.updateList(courses, tmp);
                updateUI();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateUI() {
        try {
            // A new layout manager and adapter are set on each update, rather than notifying an
            // existing adapter.
            if (courses.size() > 0) {
                noCourse.setVisibility(View.GONE);
                LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                list.setLayoutManager(llm);
                list.setAdapter(new DownlineCourseListAdapter(getActivity(), this, courses));
            } else {
                noCourse.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @OnClick(R.id.user_pending_course_back_btn)
    public void back() {
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    @Override
    public String getTitle() {
        try {
            if (user != null && user.name != null)
                titleText.setText(user.name);
            // The returned title is the same fixed string for every filter; only titleText shows
            // the user's name.
            return getString(R.string.offline_courses_enrolment_history);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when setting the text or reading the string throws, for example when the
        // fragment has no context.
        return "";
    }

    @Override
    public int backMode() {
        return 2;
    }

    @Override
    public int getChildFragID() {
        return 0;
    }

    @Override
    public void setMainBox() {
        mainbox = box;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so replies that arrive while the fragment is
        // stopped are not delivered to onCourseList.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }
}
