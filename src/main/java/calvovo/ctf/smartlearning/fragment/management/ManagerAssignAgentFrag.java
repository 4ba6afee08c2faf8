/*
 * Lets a manager choose up to ten users for a course and pass them on to ConfirmManagerAssignFrag.
 * onCreate reads the course and starts a background thread with its own Looper. The handler on
 * that thread runs getTrainees, which enqueues ApprovedUserForCourseWork when state is "enrolled"
 * or AgentsWork when state is "notyet". Results come back as ApprovedUserForCourseEvent or
 * TraineesEvent, and their subscribers refill allTrainees and displayTrainees on the UI thread
 * through uiHandler. filter narrows displayTrainees from allTrainees, while addSelectedTrainee,
 * removeSelectedTrainee and traineeExist keep selectedTrainees keyed by user id.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.ManagerAssignAgentListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.ApprovedUserForCourseEvent;
import calvovo.ctf.smartlearning.events.ConfirmManagerAssign;
import calvovo.ctf.smartlearning.events.TraineesEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.networking.HTTP;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.works.AgentsWork;
import calvovo.ctf.smartlearning.works.ApprovedUserForCourseWork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

import segmented_control.widget.custom.android.com.segmentedcontrol.SegmentedControl;
import segmented_control.widget.custom.android.com.segmentedcontrol.item_row_column.SegmentViewHolder;

/**
 * Needs to be built through newInstance, because onCreate reads the "course" argument without a
 * check. Later, getTrainees reads course.id on every online fetch.
 */
public class ManagerAssignAgentFrag extends RootFrag {
    @BindView(R.id.assign_main)
    protected View main;
    @BindView(R.id.assign_refresh)
    protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.assign_list)
    protected RecyclerView list;
    @BindView(R.id.assign_search_text)
    protected TextInputEditText searchText;
    @BindView(R.id.search_cancel)
    protected ImageButton cancel;
    @BindView(R.id.title_text)
    protected TextView title;
    @BindView(R.id.agent_group)
    SegmentedControl segment;
    @BindView(R.id.confimr_button_box)
    View box;

    /**
     * Created on the first updateUI call and wraps displayTrainees, so any change to that list has
     * to be followed by an adapter notification.
     */
    protected ManagerAssignAgentListAdapter adapter;

    /**
     * Owns the Looper behind handler. Runnables posted to handler run on this thread and not on
     * the UI thread.
     */
    protected Thread networkThread;
    /**
     * Either "enrolled" (segment 0) or "notyet" (segment 1). getTrainees compares against these
     * exact strings, so any other value makes a fetch enqueue nothing.
     */
    public String state = "enrolled";
    protected View v;
    /**
     * Assigned inside networkThread's run, so it stays null until that thread has started running.
     */
    protected Handler handler;
    protected Course course;

    /**
     * allTrainees holds the last fetched list, and displayTrainees holds the filtered subset the
     * adapter shows. selectedTrainees survives segment switches and refreshes, because only
     * clearSelect and removeSelectedTrainee shrink it.
     */
    protected List<User> allTrainees = new ArrayList<>();
    protected List<User> displayTrainees = new ArrayList<>();
    protected List<User> selectedTrainees = new ArrayList<>();

    /**
     * Stores the course under "course", the same key onCreate reads back.
     */
    public static ManagerAssignAgentFrag newInstance(Course course) {
        Bundle arg = new Bundle();
        arg.putSerializable("course", course);
        ManagerAssignAgentFrag frag = new ManagerAssignAgentFrag();
        frag.setArguments(arg);
        return frag;
    }

    @Override
    public int backMode() {
        return 2;
    }

    /**
     * Also copies the course title into the title view as a side effect. When there is no course
     * it returns the offline-course string and leaves the view untouched.
     */
    @Override
    public String getTitle() {
        if (course != null) {
            title.setText(course.title);
            return course.title;
        } else {
            return getString(R.string.manage_assign_offline_course);
        }
    }

    /**
     * Fetching starts here, before any view exists. The first fetch is queued on the new thread,
     * and its UI work goes through uiHandler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        course = (Course) getArguments().getSerializable("course");

        networkThread = new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();//prepare looper for non-ui threads..
                    handler = new Handler();
                    // Queued before Looper.loop starts, so it runs once the loop is processing
                    // messages and at least 200 ms have passed.
                    handler.postDelayed(getTrainees(), 200);
                    // Blocks this thread for the fragment's lifetime, until onDestroy quits the
                    // looper. Any throwable from the loop is logged and ends the thread.
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();
    }

    /**
     * Has to run on the UI thread. Both event subscribers reach it only through uiHandler.post.
     * The first call sets up the layout manager and adapter; later calls only notify a full data
     * change.
     */
    @Override
    public void updateUI() {
        if (adapter == null) {
            adapter = new ManagerAssignAgentListAdapter(getActivity(), displayTrainees, this);
            list.setLayoutManager(new LinearLayoutManager(getActivity()));
            list.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getChildFragID() {
        return R.id.assign_child;
    }

    @Override
    public void setMainBox() {
        mainbox = main;
    }

    /**
     * Segment 0 is preselected to match the default state "enrolled". The listeners post work to
     * handler, which has to be assigned by the time the user interacts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.manager_assign_agent_frag_layout, container, false);
        ButterKnife.bind(this, v);

        segment.setSelectedSegment(0);
        // Each selection stores the new state before posting a fetch, so getTrainees picks the
        // matching work class. The confirm box is shown only for "notyet", which makes
        // confirmSelect reachable only from that segment.
        segment.addOnSegmentSelectListener((item, isSelected, isReselected) -> {
            if (isSelected) {
                switch (((SegmentViewHolder) item).getAbsolutePosition()) {
                    case 0:
                        state = "enrolled";
                        handler.post(getTrainees());
                        box.setVisibility(View.GONE);
                        break;
                    case 1:
                        state = "notyet";
                        handler.post(getTrainees());
                        box.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // Typing only shows or hides the cancel button. Filtering waits for Enter.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    cancel.setVisibility(View.GONE);
                } else {
                    cancel.setVisibility(View.VISIBLE);
                }
            }
        });
        searchText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Checking ACTION_DOWN keeps the matching key-up from filtering a second time.
                // Returning true consumes Enter, and every other key falls through to the default
                // handling.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    filter();
                    if (v != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });
        // Pull-to-refresh fetches again for whichever state is current, 200 ms later on
        // networkThread.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(getTrainees(), 200);
            }
        });
        return v;
    }

    /**
     * Does nothing while a fetch is showing the spinner or before any users have loaded. Example:
     * typing " Ann " and pressing Enter gives target "ann", which matches a user whose email
     * contains "joanna". An empty query restores every user in allTrainees.
     */
    protected void filter() {
        try {
            if (refreshLayout.isRefreshing() || allTrainees.size() <= 0)
                return;
            String target = searchText.getEditableText().toString().trim().toLowerCase();
            // Clearing the box runs afterTextChanged, which hides the cancel button. The query has
            // already been captured in target.
            searchText.getEditableText().clear();
            // The old size is saved before clear(), so the removal notice covers exactly the rows
            // that were shown.
            int tmp = displayTrainees.size();
            displayTrainees.clear();
            adapter.notifyItemRangeRemoved(0, tmp);
            if (target.length() == 0) {
                ListUtil.updateList(displayTrainees, allTrainees);
            } else {
                for (User user :
                        allTrainees) {
                    // A null field on a user throws here, which ends the test for that user alone.
                    // That user is then left out even if a later field would match.
                    try {
                        if (user.name.toLowerCase().contains(target) ||
                                user.lastName.toLowerCase().contains(target) ||
                                user.firstName.toLowerCase().contains(target) ||
                                user.fullName.toLowerCase().contains(target) ||
                                user.email.toLowerCase().contains(target)) {
                            displayTrainees.add(user);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            adapter.notifyItemRangeInserted(0, displayTrainees.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears only the typed text. displayTrainees keeps its current filter until Enter is pressed
     * with an empty box.
     */
    @OnClick(R.id.search_cancel)
    public void clearSearch() {
        searchText.getText().clear();
        cancel.setVisibility(View.GONE);
    }

    /**
     * Rebinds every displayed row after emptying the selection, so each row is bound again against
     * the now-empty list.
     */
    @OnClick(R.id.assign_trainee_clear_btn)
    public void clearSelect() {
        selectedTrainees.clear();
        adapter.notifyItemRangeChanged(0, displayTrainees.size());
    }

    /**
     * Accepts 1 to 10 selections. With 0 or 11 it shows an alert instead. The selectedTrainees
     * list is passed itself to ConfirmManagerAssignFrag, which is pushed onto the back stack in
     * the child container.
     */
    @OnClick(R.id.assign_trainee_confirm_btn)
    public void confirmSelect() {
        if (selectedTrainees.size() > 0) {
            if (selectedTrainees.size() <= 10) {
                hideAll();
                ConfirmManagerAssignFrag newFrag = ConfirmManagerAssignFrag.newInstance(course, selectedTrainees);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(getChildFragID(), newFrag, "Confirm Refer and Assign Trainees")
                        .addToBackStack(null)
                        .commit();
            } else {
                DialogUtil.simpleAlert(getActivity(), getString(R.string.Upto10offlineregistrationscanbemadeatatime));
            }
        } else {
            DialogUtil.simpleAlert(getActivity(), R.string.Pleaseselectatleastonetrainee);
        }
    }

    /**
     * Returns a new runnable each time. It runs on whichever handler it is posted to, and its view
     * change goes through uiHandler. Online, it enqueues one work request carrying the course id.
     * Offline, it schedules itself again.
     */
    protected Runnable getTrainees() {
        return new Runnable() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(true);
                        }
                    }
                });
                // The spinner is turned off by the event subscribers, so a fetch that never
                // produces an event leaves it spinning.
                if (NetworkUtil.isConnectedOrConnecting(getActivity())) {
                    Data input = new Data.Builder()
                            .putInt("id", course.id)
                            .build();
                    if (state.equals("enrolled")) {
                        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ApprovedUserForCourseWork.class)
                                .setInputData(input)
                                .build();
                        worker.enqueue(request);
                    } else if (state.equals("notyet")) {
                        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AgentsWork.class)
                                .setInputData(input)
                                .build();
                        worker.enqueue(request);
                    }
                } else {
                    // When offline, the retry runs after HTTP.getRetryDelay() and is posted to
                    // uiHandler rather than handler.
                    uiHandler.postDelayed(getTrainees(), HTTP.getRetryDelay());
                }

            }
        };
    }

    /**
     * Events are received only between onStart and onStop, so results that arrive while the
     * fragment is stopped are not handled here.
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
     * Quitting the looper ends Looper.loop in networkThread, which lets the thread finish.
     * Runnables still queued there are dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.getLooper().quit();
        }
    }

    /**
     * Lets the confirm flow close this screen: receiving ConfirmManagerAssign on the main thread
     * triggers the same back navigation as the back button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void close(ConfirmManagerAssign mE) {
        close();
    }

    @OnClick(R.id.back_btn)
    public void close() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * A user already selected (same id) is ignored without a message. A new user is added only
     * while fewer than ten are selected. With ten selected, adding an eleventh shows the limit
     * alert instead.
     */
    public void addSelectedTrainee(User user) {
        if (!traineeExist(user)) {
            if (selectedTrainees.size() < 10)
                selectedTrainees.add(user);
            else
                DialogUtil.simpleAlert(getActivity(), getString(R.string.Upto10offlineregistrationscanbemadeatatime));
        }
    }

    /**
     * Removes the first entry with a matching id. The break is required, because removing inside a
     * for-each and then continuing would throw ConcurrentModificationException.
     */
    public void removeSelectedTrainee(User user) {
        for (User tmp :
                selectedTrainees) {
            if (tmp.id == user.id) {
                selectedTrainees.remove(tmp);
                break;
            }
        }
    }

    /**
     * A linear scan comparing ids, so a different User object with the same id counts as selected.
     */
    public boolean traineeExist(User user) {
        boolean exist = false;
        for (User tmp :
                selectedTrainees) {
            if (tmp.id == user.id) {
                exist = true;
                break;
            }
        }
        return exist;
    }

    /**
     * Runs on an EventBus background thread, so the spinner and the lists are changed only inside
     * runnables posted to uiHandler. The spinner stops before the response is checked. A failed
     * connection does nothing more.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onApprovedUserEvent(ApprovedUserForCourseEvent event) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        if (event.getConnectionSuccess()) {
            Response<BaseResponse> response = event.getResponse();
            if (response.isSuccessful()) {
                BaseResponse baseResponse = response.body();
                // A null result from ResponseHandler.Checker skips the update and keeps the
                // current lists.
                String data = ResponseHandler.Checker(getActivity(), baseResponse);
                if (data != null) {
                    List<User> traineelist = new Gson().fromJson(data, new TypeToken<List<User>>() {
                    }.getType());
                    // The parsed users are copied on this thread. allTrainees and displayTrainees
                    // are then replaced together on the UI thread, which also drops any active
                    // search filter.
                    List<User> tmp = new ArrayList<>();
                    for (User trainee:
                         traineelist) {
                        tmp.add(trainee);
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ListUtil.updateList(allTrainees, tmp);
                            ListUtil.updateList(displayTrainees, allTrainees);
                            updateUI();
                        }
                    });
                }
            } else {
                // A 401 shows a session-expired toast and logs out on the UI thread. A 503 logs
                // out directly, and any other error fetches again after HTTP.getRetryDelay().
                if (response.code() == 401) {
                    try {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_LONG).show();
                                ((MainBase) getActivity()).logoutAction();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (response.code() == 503) {
                        ((MainBase) getActivity()).logoutAction();
                    } else {
                        // The retry goes to handler, so it runs on networkThread after
                        // HTTP.getRetryDelay(), in whatever state is current at that moment.
                        handler.postDelayed(getTrainees(), HTTP.getRetryDelay());
                    }
                }
            }

        }
    }

    /**
     * Handles TraineesEvent the same way onApprovedUserEvent handles its event. Both overwrite the
     * same lists, so the response whose UI runnable runs last decides what is shown.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onTraineesEvent(TraineesEvent event) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        if (event.getConnectionSuccess()) {
            Response<BaseResponse> response = event.getResponse();
            if (response.isSuccessful()) {
                BaseResponse baseResponse = response.body();
                String data = ResponseHandler.Checker(getActivity(), baseResponse);
                if (data != null) {
                    List<User> traineelist = new Gson().fromJson(data, new TypeToken<List<User>>() {
                    }.getType());
                    List<User> tmp = new ArrayList<>();
                    for (User trainee:
                         traineelist) {
                        tmp.add(trainee);
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ListUtil.updateList(allTrainees, tmp);
                            ListUtil.updateList(displayTrainees, allTrainees);
                            updateUI();
                        }
                    });
                }
            } else {
                // 401, 503 and other failures follow the same branches as in onApprovedUserEvent.
                if (response.code() == 401) {
                    try {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_LONG).show();
                                ((MainBase) getActivity()).logoutAction();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (response.code() == 503) {
                        ((MainBase) getActivity()).logoutAction();
                    } else {
                        handler.postDelayed(getTrainees(), HTTP.getRetryDelay());
                    }
                }
            }

        }
    }
}
