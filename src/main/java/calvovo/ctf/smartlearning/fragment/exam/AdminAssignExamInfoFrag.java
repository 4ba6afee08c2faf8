/*
 * Shows the exams returned for one admin's id and lets the user open a trainee-assignment screen
 * for a chosen exam. getData enqueues a background work request, and the reply arrives later as an
 * ExamListEvent on the event bus. The reply is parsed with Gson into the shared exams list, and
 * then the list adapter is rebuilt. Registration results from the accept, reject and cancel events
 * show an alert, refetch the list on success and broadcast an ExamListUpdateEvent. Bus events
 * reach this fragment only between onStart and onStop.
 */
package calvovo.ctf.smartlearning.fragment.exam;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Exam;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.events.AcceptExamRegistrationEvent;
import calvovo.ctf.smartlearning.events.CancelAcceptedExamRegistrationEvent;
import calvovo.ctf.smartlearning.events.CancelRejectedExamRegistrationEvent;
import calvovo.ctf.smartlearning.events.ExamListEvent;
import calvovo.ctf.smartlearning.events.ExamListUpdateEvent;
import calvovo.ctf.smartlearning.events.RejectExamRegistrationEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.fragment.management.AssignTraineeFrag;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.works.ExamListWork;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AdminAssignExamInfoFrag extends RootFrag {

    @BindView(R.id.confirm_exam_info_page)
    View refreshLayout;
    @BindView(R.id.confirm_exam_list)
    RecyclerView list;
    @BindView(R.id.confirm_info_refresh)
    SwipeRefreshLayout refresh;

    /**
     * Root view inflated in onCreateView and returned to the framework.
     */
    View v;

    ExamAdapter adapter;
    /**
     * Read back from the arguments in onCreate. Only its id is used, as the query value in
     * getData.
     */
    User admin;

    /**
     * Created in onCreate on the main thread, so it runs posted work there. The ASYNC subscriber
     * uses it for every view change.
     */
    Handler uiHandler;

    /**
     * Spinner view borrowed from the host activity. Every MAIN-thread handler below hides it
     * first, whatever the outcome.
     */
    View loading;

    /**
     * The adapter keeps this same list object, so onExamList refills it in place rather than
     * replacing it.
     */
    List<Exam> exams = new ArrayList<>();

    /**
     * Stores admin under "info", the key onCreate reads back. The fragment must be built through
     * this method, or getArguments() in onCreate has nothing to read.
     */
    static public AdminAssignExamInfoFrag newInstance(User admin) {
        Bundle args = new Bundle();
        args.putSerializable("info", admin);

        AdminAssignExamInfoFrag fragment = new AdminAssignExamInfoFrag();
        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        admin = (User)getArguments().getSerializable("info");
        uiHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.admin_assign_exam_info_layout, container, false);
        ButterKnife.bind(this, v);
        // The cast requires the host to be a BOCMainActivity.
        loading = ((BOCMainActivity)getActivity()).loading;

        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });

        // Fetching here means the list reloads every time the view is created, not only when the
        // fragment is first added.
        getData();
        return v;
    }

    /**
     * Only starts the request and returns. The result comes back through onExamList, which also
     * stops the spinner started here. Any exception is printed and otherwise ignored.
     */
    public void getData(){
        try {
            // The guard skips the call when a swipe has already turned the spinner on.
            if(!refresh.isRefreshing())
                refresh.setRefreshing(true);
            Data queryData = new Data.Builder()
                    .putString("has_admin_assignments_with_admin_id", String.valueOf(admin.getId()))
                    .build();
            OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(ExamListWork.class).setInputData(queryData).build();
            // Runs ExamListWork through the inherited worker, with the admin id as its only input.
            worker.enqueue(work);

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * ASYNC delivery means this runs off the main thread, so every view or list change below is
     * posted to uiHandler. Stopping the spinner is posted before anything else, so it happens on
     * failure too.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onExamList(ExamListEvent event){
        try {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(refresh.isRefreshing()) {
                        refresh.setRefreshing(false);
                    }
                }
            });
            // A failed connection or an unsuccessful HTTP response does nothing more, so the old
            // rows stay on screen.
            if (!event.getConnectionSuccess() || !event.getResponse().isSuccessful()) {

            } else {
                BaseResponse baseResponse = event.getResponse().body();
                // An empty string from Checker takes the else branch below, which clears the list
                // and leaves.
                String data = ResponseHandler.Checker(getContext(), baseResponse);
                if (!data.equals("")) {
                    Gson gson = new Gson();
                    final List<Exam> tmp = gson.fromJson(data, new TypeToken<List<Exam>>(){}.getType());
                    // With zero exams, the alert-and-back runnable is posted before the update
                    // runnable, so both run in that order. For example, an empty array first shows
                    // the alert and goes back, and then the list is emptied and redrawn.
                    if(tmp.size() == 0) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.simpleAlert(getActivity(), R.string.CannotfindanyExamquotaassignedfromthisAdmin);
                                getActivity().onBackPressed();
                            }
                        });
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // updateList clears first, so the old rows are dropped even when the
                            // new reply turns out empty.
                            ListUtil.updateList(exams, tmp);
                            updateUI();
                        }
                    });
                } else {
                    // When Checker returns an empty string, the list is cleared and the fragment
                    // backs out without redrawing.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            exams.clear();
                            getActivity().onBackPressed();
                        }
                    });
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * On success, it alerts, refetches and broadcasts ExamListUpdateEvent so other screens can
     * refresh. The try block is needed because reading and parsing the error body can throw
     * checked exceptions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccept(AcceptExamRegistrationEvent event){
        try {
            DialogUtil.loading(loading, false);

            if (event.getResponse().isSuccessful()) {
                DialogUtil.simpleAlert(getActivity(), R.string.Accepted);
                getData();
                EventBus.getDefault().post(new ExamListUpdateEvent());
            } else {
                if(event.getResponse().code() == 403){
                    // A 403 body is expected to hold a nested error object with a numeric code.
                    // For example, a body whose error code is 4 shows the not-enough-quota alert.
                    // Codes other than 1 and 4 show nothing.
                    JSONObject errorBody = new JSONObject(event.getResponse().errorBody().string());
                    JSONObject err = (JSONObject) errorBody.get("error");
                    switch (err.getInt("code")){
                        case 1:
                            DialogUtil.simpleAlert(getActivity(), R.string.Theenrollmentdeadlinehasbeenpassed);
                            break;
                        case 4:
                            DialogUtil.simpleAlert(getActivity(), R.string.Notenoughquota);
                            break;
                    }
                }else if(event.getResponse().code() == 409){
                    DialogUtil.simpleAlert(getActivity(), R.string.Thetraineehasalreadsignedupfortheexam);
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Same flow as onAccept, but the error body is not read. Any 403 shows the deadline message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReject(RejectExamRegistrationEvent event){
        DialogUtil.loading(loading, false);

        if (event.getResponse().isSuccessful()) {
            DialogUtil.simpleAlert(getActivity(), R.string.Theexamenrolmentiscancelled);
            getData();
            EventBus.getDefault().post(new ExamListUpdateEvent());
        } else {
            if(event.getResponse().code() == 403){
                DialogUtil.simpleAlert(getActivity(), R.string.Theenrollmentdeadlinehasbeenpassed);
            }else if(event.getResponse().code() == 409){
                DialogUtil.simpleAlert(getActivity(), R.string.Thetraineehasalreadsignedupfortheexam);
            }
        }
    }

    /**
     * Handles the reply to a cancel-rejected request in the same way as onReject, with its own
     * success message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelReject(CancelRejectedExamRegistrationEvent event){
        DialogUtil.loading(loading, false);

        if (event.getResponse().isSuccessful()) {
            DialogUtil.simpleAlert(getActivity(), R.string.Thecancellationrequestisrejected);
            getData();
            EventBus.getDefault().post(new ExamListUpdateEvent());
        } else {
            if(event.getResponse().code() == 403){
                DialogUtil.simpleAlert(getActivity(), R.string.Theenrollmentdeadlinehasbeenpassed);
            }else if(event.getResponse().code() == 409){
                DialogUtil.simpleAlert(getActivity(), R.string.Thetraineehasalreadsignedupfortheexam);
            }
        }
    }

    /**
     * Handles the reply to a cancel-accepted request. It shares the success message that onReject
     * uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptCancel(CancelAcceptedExamRegistrationEvent event){
        DialogUtil.loading(loading, false);

        if (event.getResponse().isSuccessful()) {
            DialogUtil.simpleAlert(getActivity(), R.string.Theexamenrolmentiscancelled);
            getData();
            EventBus.getDefault().post(new ExamListUpdateEvent());
        } else {
            if(event.getResponse().code() == 403){
                DialogUtil.simpleAlert(getActivity(), R.string.Theenrollmentdeadlinehasbeenpassed);
            }else if(event.getResponse().code() == 409){
                DialogUtil.simpleAlert(getActivity(), R.string.Thetraineehasalreadsignedupfortheexam);
            }
        }
    }

    @Override
    public int backMode() {
        return 2;
    }

    @Override
    public String getTitle() {
        return getString(R.string.assign_admin_quota);
    }

    /**
     * Calls hideAll, then swaps AssignTraineeFrag into the container from getChildFragID, passing
     * the exam and true. The back-stack entry lets the back button return to this list.
     */
    public void assignTrainee(Exam exam){
        hideAll();
        AssignTraineeFrag newFrag = AssignTraineeFrag.newInstance(exam, true);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getChildFragID(), newFrag, "Assign Traninee").addToBackStack(null).commit();

    }

    @Override
    public void updateUI() {
        // Each call builds a fresh adapter and layout manager over the shared exams list instead
        // of notifying the old adapter.
        adapter = new ExamAdapter(getActivity(), exams);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        list.setAdapter(adapter);
    }

    @Override
    public int getChildFragID() {
        return R.id.confirm_exam_info_child;
    }

    @Override
    public void setMainBox() {
        // Gives the inherited mainbox field the page root bound from confirm_exam_info_page.
        mainbox = refreshLayout;
    }

    /**
     * One list row. ButterKnife fills these fields from the row view through the binding class for
     * this holder.
     */
    class AdminAssignExamViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.exam_info_name)
        TextView name;
        @BindView(R.id.exam_info_time)
        TextView time;
        @BindView(R.id.exam_info_mode)
        TextView mode;
        @BindView(R.id.exam_info_venue)
        TextView venue;
        @BindView(R.id.exam_info_fee)
        TextView fee;
        @BindView(R.id.exam_info_date)
        TextView date;
        @BindView(R.id.exam_info_dead)
        TextView dead;
        @BindView(R.id.exam_info_paper)
        TextView paper;
        @BindView(R.id.assign_quota_text)
        TextView quota;
        @BindView(R.id.assign_total_quota_text)
        TextView totalQuota;
        @BindView(R.id.exam_info_confirm_btn)
        Button confirm;



        View v;

        public AdminAssignExamViewHolder(View itemView) {
            super(itemView);
            v = itemView;
            ButterKnife.bind(this, itemView);
        }
    }

    class ExamAdapter extends RecyclerView.Adapter<AdminAssignExamViewHolder> {

        /**
         * The initial empty list is replaced in the constructor by the fragment's own list, so
         * both refer to one object.
         */
        List<Exam> exams = new ArrayList<>();
        Context context;

        public ExamAdapter(Context context, List<Exam> exams){
            this.context = context;
            this.exams = exams;
        }

        public Exam getItem(int position){
            return exams.get(position);
        }

        @Override
        public AdminAssignExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AdminAssignExamViewHolder(LayoutInflater.from(context).inflate(R.layout.admin_assign_exam_item,
                    parent,
                    false));
        }

        @Override
        public void onBindViewHolder(AdminAssignExamViewHolder holder, int position) {
            try {
                Exam exam = getItem(position);
                // Parsing uses the default locale, while dayFormat uses the app locale, so weekday
                // and AM/PM text follow the app language.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd EEEE hh:mm aaa", LocaleHelper.getAppLocale(getActivity()));
                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

                holder.name.setText(exam.title);
                holder.paper.setText(exam.paper);
                // Concatenating with "" turns each count into text. Passing an int directly to
                // setText would treat it as a string resource id.
                holder.quota.setText(exam.myRemainingAdminAssignmentsCount + "");
                holder.totalQuota.setText(exam.myAdminAssignmentsCount + "");

                try {
                    holder.date.setText(yearFormat.format(dateFormat.parse(exam.startDate)));
                    // For example, a start of 09:00 and an end of 11:30 show as "09:00-11:30". If
                    // startDate or endDate fails to parse, only the date and time text are left
                    // unset and the row still finishes binding.
                    holder.time.setText(timeFormat.format(dateFormat.parse(exam.startDate)) + "-" + timeFormat.format(dateFormat.parse(exam.endDate)));
                } catch (Exception e){e.printStackTrace();}
                holder.mode.setText(Utilities.getExamMode(exam.mode, getActivity()));
                holder.venue.setText(exam.address);
                // The fee is shown with a "$" prefix.
                holder.fee.setText("$" + exam.fee);
                // Kept in its own try block, so a bad due date still lets the button listener and
                // visibility be set below. On success, the due date shows as date, weekday name
                // and 12-hour time with an AM/PM marker.
                try {
                    holder.dead.setText(dayFormat.format(dateFormat.parse(exam.adminAssignmentDue)));
                } catch (Exception e){e.printStackTrace();}

                holder.confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // exam is an effectively final local, so each row's listener opens the
                        // trainee screen for its own exam.
                        assignTrainee(exam);
                    }
                });

                // Assigning is only offered while there are pending assignments and a due date is set
                if(exam.hasPendingAdminAssignments == 0 || exam.adminAssignmentDue == null){
                    holder.confirm.setVisibility(View.GONE);
                }else {
                    holder.confirm.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public int getItemCount() {
            return exams.size();
        }
    }

    /**
     * Registration is kept to the started state. Replies posted while the fragment is stopped are
     * not delivered here, because none of the subscribers ask for sticky events.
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
}
