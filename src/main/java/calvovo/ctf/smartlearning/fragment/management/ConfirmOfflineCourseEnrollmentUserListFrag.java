/*
 * Lists the users waiting for confirmation of enrollment in one offline course, which is passed in
 * the arguments. getData enqueues a PendingUserForCourseWork for the course id. The
 * PendingUserForCourseEvent that comes back asynchronously is parsed into users, and the list is
 * rebuilt. accept and acceptAll each ask for confirmation, show the host activity's loading
 * overlay, and enqueue an AcceptPendingOfflineCourseWork with the course id and user ids. onAccept
 * then hides the overlay; on success it reloads and posts update events. Events are received only
 * between onStart and onStop, and tapping a user opens that user's pending-course list in the
 * child container.
 */
package calvovo.ctf.smartlearning.fragment.management;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.adapter.PendingApproveUserListAdapter;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.AcceptPendingOfflineCourseEvent;
import calvovo.ctf.smartlearning.events.ExamListUpdateEvent;
import calvovo.ctf.smartlearning.events.ManagementUpdateEvent;
import calvovo.ctf.smartlearning.events.PendingUserForCourseEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.myinterface.OfflineCourseOpenInterface;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.works.AcceptPendingOfflineCourseWork;
import calvovo.ctf.smartlearning.works.PendingUserForCourseWork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmOfflineCourseEnrollmentUserListFrag extends RootFrag implements OfflineCourseOpenInterface {
    @BindView(R.id.confirm_exam_main)
    ConstraintLayout main;
    @BindView(R.id.confirm_exam_list)
    RecyclerView list;
    @BindView(R.id.confirm_exam_refresh)
    SwipeRefreshLayout refresh;

    /**
     * Read from the arguments in onCreate; its id goes into every work request.
     */
    Course course;
    PendingApproveUserListAdapter adapter;
    /**
     * loading is the host activity's overlay view; while it is visible, accept and acceptAll
     * refuse to start another request.
     */
    View v, loading;
    /**
     * Changed only inside runnables posted to uiHandler, and passed to each new adapter.
     */
    List<User> users = new ArrayList<>();

    public static ConfirmOfflineCourseEnrollmentUserListFrag newInstance(Course course) {
        Bundle args = new Bundle();
        // putSerializable requires a Serializable, so Course must be one; onCreate casts it back
        // under the same "info" key.
        args.putSerializable("info", course);
        ConfirmOfflineCourseEnrollmentUserListFrag fragment = new ConfirmOfflineCourseEnrollmentUserListFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        course = (Course) getArguments().getSerializable("info");
        // The cast needs the host to be a BOCMainActivity; any other host throws
        // ClassCastException here.
        loading = ((BOCMainActivity)getActivity()).loading;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the container only supplies layout parameters; the fragment
        // manager attaches the view.
        v = inflater.inflate(R.layout.confirm_exam_frag_layout, container, false);
        ButterKnife.bind(this, v);
        // The first load starts before the swipe listener is set; getData turns the spinner on
        // itself.
        getData();
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh () {
                // The swipe gesture turns the spinner on before this callback, so a swipe always
                // reaches getData.
                if (refresh.isRefreshing()) {
                    getData();
                }
            }
        });
        return v;
    }

    public void getData(){
        try{
            if(!refresh.isRefreshing()){
                refresh.setRefreshing(true);
            }
            // Sent as an int under "id", while the accept requests send the same key as a String.
            Data data = new Data.Builder().putInt("id", course.id).build();
            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(PendingUserForCourseWork.class)
                    .setInputData(data)
                    .build();
            worker.enqueue(workRequest);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int backMode() {
        return 2;
    }

    @Override
    public String getTitle() {
        return getString(R.string.confirm_exam_registration);
    }

    @Override
    public void updateUI() {
        buildTraineesList(users);
    }

    public void buildTraineesList(List<User> users) {
        // A new adapter is built each time with this fragment as its OfflineCourseOpenInterface,
        // so a tapped row can call openConfirmInfo.
        adapter = new PendingApproveUserListAdapter(getActivity(), users, this);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        list.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateList(ExamListUpdateEvent event) {
        getData();
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onTraineeExamReg(PendingUserForCourseEvent event){
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run () {
                    if(refresh.isRefreshing()){
                        refresh.setRefreshing(false);
                    }
                }
            });

            // On failure only the spinner stops; the users already shown stay.
            if(event.getConnectionSuccess() && event.getResponse().isSuccessful()){
                BaseResponse baseResponse = event.getResponse().body();
                final String data = ResponseHandler.Checker(getContext(), baseResponse);
                // An empty string from Checker skips the update and leaves the previous list in
                // place.
                if(!data.equals("")){
                    Gson gson = new Gson();
                    final List<User> tmp = gson.fromJson(data, new TypeToken<List<User>>(){}.getType());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run () {
                            // The merge and the rebuild share one runnable, so the new adapter
                            // always sees the merged list.
                            ListUtil.updateList(users, tmp);
                            updateUI();
                        }
                    });
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void openConfirmInfo(User user) {
        // Hides this screen's content, then puts the user's fragment into confirm_exam_child with
        // a back-stack entry.
        hideAll();
        UserPendingConfirmCourseListFrag newFrag = UserPendingConfirmCourseListFrag.newInstance(user);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction
                .replace(getChildFragID(), newFrag, "User pending confirm")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public int getChildFragID() {
        return R.id.confirm_exam_child;
    }

    @Override
    public void setMainBox() {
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

    @OnClick(R.id.confirm_exam_accept_btn)
    public void acceptAll() {
        // Runs only when users is non-empty, no load is running and the overlay is hidden;
        // otherwise it shows the Loading toast, even when the list is just empty.
        if(users.size() > 0 && !refresh.isRefreshing() && loading.getVisibility() != View.VISIBLE) {
            // The ids are collected before the dialog opens, so a reload while it is open does not
            // change what gets accepted.
            final List<String> ids = new ArrayList<>();
            for(User user : users) {
                ids.add(user.id);
            }

            new MaterialDialog.Builder(getActivity())
                    .title(getString(R.string.ApproveAllDownlineAgentsEnrollment))
                    .content(getString(R.string.Areyousureyouwanttoapprovealldownlineagentsenrollmentin, course.title))
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.Confirm)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run () {
                                    // The overlay is shown at once; it stays up until onAccept
                                    // hides it.
                                    DialogUtil.loading(loading, true);
                                }
                            });
                            Data data = new Data.Builder()
                                    .putString("id", String.valueOf(course.id))
                                    .putStringArray("UserIDs", ids.toArray(new String[ids.size()]))
                                    .build();
                            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(AcceptPendingOfflineCourseWork.class)
                                    .setInputData(data)
                                    .build();
                            worker.enqueue(workRequest);
                        }
                    }).show();
        }
        else{
            Toast.makeText(getActivity(), R.string.Loading, Toast.LENGTH_LONG).show();
        }
    }

    public void accept(final User user) {
        // Targets one user, so unlike acceptAll there is no check for an empty list.
        if(!refresh.isRefreshing() && loading.getVisibility() != View.VISIBLE) {
            new MaterialDialog.Builder(getActivity())
                    .title(getString(R.string.ConfirmEnrolment))
                    .content(getString(R.string.accept_message))
                    .negativeText(R.string.cancel)
                    .positiveText(R.string.Confirm)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run () {
                                    DialogUtil.loading(loading, true);
                                }
                            });
                            Data data = new Data.Builder()
                                    .putString("id", String.valueOf(course.id))
                                    .putStringArray("UserIDs", new String[] {user.id})
                                    .build();
                            OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(AcceptPendingOfflineCourseWork.class)
                                    .setInputData(data)
                                    .build();
                            worker.enqueue(workRequest);
                        }
                    }).show();
        }
        else{
            Toast.makeText(getActivity(), R.string.Loading, Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccept(AcceptPendingOfflineCourseEvent event) {
        uiHandler.post(new Runnable() {
            @Override
            public void run () {
                // The overlay is hidden whatever the response, so a failed accept still unblocks
                // further requests.
                DialogUtil.loading(loading, false);
            }
        });
        if(event.getResponse().isSuccessful()) {
            getData();
            // Other screens hear about the change; this fragment's updateList also receives the
            // event and calls getData a second time.
            EventBus.getDefault().post(new ExamListUpdateEvent());
            EventBus.getDefault().post(new ManagementUpdateEvent());
        }
    }

}
