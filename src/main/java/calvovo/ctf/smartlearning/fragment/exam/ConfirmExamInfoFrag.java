/*
 * Shows one trainee's exam registrations filtered by status, and lets the user confirm, reject,
 * withdraw or settle cancellation requests for each entry. getData enqueues a WorkManager job
 * carrying the trainee id and status. onPendingList, an EventBus subscriber, takes the JSON reply,
 * refills the shared examRegistrations list on the main thread and rebuilds the adapter through
 * updateUI. Each row button asks for confirmation, shows the activity's loading overlay and
 * enqueues one more work request with the registration id. The result subscribers hide that
 * overlay, report the outcome, reload and post list-update events, and are only registered between
 * onStart and onStop.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.ExamRegistration;
import calvovo.ctf.smartlearning.data.Trainee;
import calvovo.ctf.smartlearning.events.AcceptExamRegistrationEvent;
import calvovo.ctf.smartlearning.events.CancelAcceptedExamRegistrationEvent;
import calvovo.ctf.smartlearning.events.CancelExamAssignmentEvent;
import calvovo.ctf.smartlearning.events.CancelRejectedExamRegistrationEvent;
import calvovo.ctf.smartlearning.events.ExamListUpdateEvent;
import calvovo.ctf.smartlearning.events.ManagementUpdateEvent;
import calvovo.ctf.smartlearning.events.RejectExamRegistrationEvent;
import calvovo.ctf.smartlearning.events.TraineesExamRegConfirmEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.ListUtil;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.AcceptExamCancelWork;
import calvovo.ctf.smartlearning.works.AcceptExamRegistrationWork;
import calvovo.ctf.smartlearning.works.CancelExamAssignmentWork;
import calvovo.ctf.smartlearning.works.RejectExamCancelWork;
import calvovo.ctf.smartlearning.works.RejectExamRegistrationWork;
import calvovo.ctf.smartlearning.works.TraineesExamRegConfirmWork;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Build it through the newInstance factories: onCreate reads the trainee, status and initiator
 * from the arguments Bundle without checking for null.
 */
public class ConfirmExamInfoFrag extends RootFrag {

    /**
     * Set from WorkUtil.get() in onCreate; the row buttons enqueue their work through it.
     */
    WorkManager workManager;
    @BindView(R.id.confirm_info_refresh)
    SwipeRefreshLayout refresh;
    /**
     * Created in onCreate, which runs on the main thread, so its posts run there. onPendingList is
     * delivered on a background thread and reaches views only through this handler.
     */
    Handler uiHandler;
    View v;
    /**
     * The activity's shared loading overlay, taken in onCreateView. Its visibility also serves as
     * the busy flag that the row buttons check before acting.
     */
    View loading;
    /**
     * The adapter holds this same list object by reference. onPendingList replaces its contents on
     * the main thread, and getItemCount reads its size.
     */
    List<ExamRegistration> examRegistrations = new ArrayList<>();

    @BindView(R.id.confirm_exam_list)
    RecyclerView list;
    /**
     * A new instance replaces this on every updateUI call.
     */
    ExamRegistrationAdapter adapter;

    @BindView(R.id.confirm_exam_info_page)
    View refreshLayout;

    @BindView(R.id.confirm_exam_info_title)
    TextView title;
    /**
     * Comes from the arguments; only its id is used, sent as the "id" input in getData.
     */
    Trainee trainee;
    /**
     * The status filter sent to the server, which also picks the title and decides whether
     * initiated_by is sent. onCreate replaces this default. The value must not be null there,
     * because onCreateView and getData call equals on it.
     */
    String status = "pending";
    /**
     * The initiator filter, sent only when status is "pending" and also read by getTitle.
     */
    String init = "manager";

    /**
     * Shortcut for the three-argument factory with the initiator fixed to "manager".
     */
    public static ConfirmExamInfoFrag newInstance(Trainee info,
                                                  String status) {
        Bundle args = new Bundle();
        args.putSerializable("info",info);
        args.putString("status",status);
        args.putString("init","manager");
        ConfirmExamInfoFrag fragment = new ConfirmExamInfoFrag();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Packs the trainee as a Serializable, plus status and initiator, into the arguments Bundle,
     * so the values come back with the fragment and are read in onCreate.
     */
    public static ConfirmExamInfoFrag newInstance(Trainee info,
                                                  String status,String init) {
        Bundle args = new Bundle();
        args.putSerializable("info",info);
        args.putString("status",status);
        args.putString("init",init);
        ConfirmExamInfoFrag fragment = new ConfirmExamInfoFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was built without arguments; both factories always set them.
        trainee = (Trainee) getArguments().getSerializable("info");
        status = getArguments().getString("status");
        // A null initiator passed to the factory also falls back to "manager", because
        // Bundle.getString with a default replaces an explicit null as well as a missing key.
        init = getArguments().getString("init","manager");

        uiHandler = new Handler();
        workManager = WorkUtil.get();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must happen right after inflation: refresh, list, title and refreshLayout stay
        // null until ButterKnife.bind fills them, and the lines below use them.
        v = inflater.inflate(R.layout.confirm_exam_info_layout,container,false);
        ButterKnife.bind(this,v);
        // Requires the host activity to be a BOCMainActivity; any other host fails this cast.
        loading = ((BOCMainActivity)getActivity()).loading;
        // A swipe starts a reload. getData then finds the layout already refreshing and leaves the
        // spinner as it is.
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        // A status outside the three handled values keeps whatever title the layout defines.
        // "pending" defers to getTitle, whose text also depends on the initiator.
        if(status.equals("confirmed")){ // confirmed status
            title.setText(R.string.Confirmed_Registration);
        }else if(status.equals("cancelled")){
            title.setText(R.string.Cancelled_Registration);
        }else if(status.equals("pending")){
            title.setText(getTitle());
        }
        // The first load starts here, so the list is fetched each time the view is created.
        getData();
        return v;
    }

    /**
     * Starts the spinner and queues one TraineesExamRegConfirmWork request; nothing comes back
     * from this method. onPendingList, which subscribes to TraineesExamRegConfirmEvent, stops the
     * spinner and fills the list.
     */
    public void getData(){
        try {

            if (!refresh.isRefreshing()) {
                refresh.setRefreshing(true);
            }
            Data data;
            // Only the pending listing is narrowed by initiated_by. For example, status
            // "confirmed" sends only id and status, while "pending" with init "manager" sends all
            // three keys.
            if(status.equals("pending")) {
                data = new Data.Builder()
                        .putString("id", String.valueOf(trainee.getId()))
                        .putString("status", status)
                        .putString("initiated_by", init)
                        .build();
            }else{
                data = new Data.Builder()
                        .putString("id", String.valueOf(trainee.getId()))
                        .putString("status", status)
                        .build();
            }
            // An exception while building or enqueuing is only printed. In that case the spinner
            // started above is not stopped here, and the click guards keep treating the page as
            // busy.
            worker.enqueue(new OneTimeWorkRequest.Builder(TraineesExamRegConfirmWork.class)
                    .setInputData(data).build());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * ASYNC delivery runs this on an EventBus background thread, so every view change below is
     * posted to uiHandler. A failed connection or an unsuccessful HTTP response only stops the
     * spinner and leaves the current list on screen.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onPendingList(TraineesExamRegConfirmEvent event){
        try {
            // Stopping the spinner is posted before any outcome check, so it is queued on every
            // path that reaches this line.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (refresh.isRefreshing()) {
                        refresh.setRefreshing(false);
                    }
                }
            });
            if (event.getConnectionSuccess()) {
                if (event.getResponse().isSuccessful()) {
                    BaseResponse baseResponse = event.getResponse().body();
                    // The returned String is either empty, handled in the else branch, or parsed
                    // below as a JSON array of registrations.
                    String data = ResponseHandler.Checker(getContext(), baseResponse);
                    // Cleared and refilled on the main thread. The adapter holds this same list
                    // object, so it is only changed where the adapter reads it.
                    // An empty payload and an empty array both leave this page by back navigation.
                    // For the empty array the updateUI post still follows, queued after the back
                    // press.
                    if (!data.equals("")) {
                        // The TypeToken keeps the generic element type, so Gson builds
                        // ExamRegistration objects rather than maps. A malformed payload throws
                        // here and is caught below, leaving the list unchanged.
                        final List<ExamRegistration> tmp = new Gson().fromJson(data,
                                new TypeToken<List<ExamRegistration>>(){}.getType());
                        if (tmp.size() == 0) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getActivity().onBackPressed();
                                }
                            });
                        }
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ListUtil.updateList(examRegistrations, tmp);
                                updateUI();
                            }
                        });
                    } else {
                        // The shared list is emptied so getItemCount reports zero, and then the
                        // page is left.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                examRegistrations.clear();
                                getActivity().onBackPressed();
                            }
                        });
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * MAIN delivery lets this touch views directly. The overlay is hidden first, so it clears on
     * success and on every error path.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccept(AcceptExamRegistrationEvent event){
        try {
            DialogUtil.loading(loading, false);
            // On success the list is reloaded, and ExamListUpdateEvent and ManagementUpdateEvent
            // are posted so other subscribers can refresh their own data.
            if (event.getResponse().isSuccessful()) {
                DialogUtil.simpleAlert(getActivity(), R.string.Accepted);
                getData();
                EventBus.getDefault().post(new ExamListUpdateEvent());
                EventBus.getDefault().post(new ManagementUpdateEvent());
            } else {
                // A 403 is expected to carry a JSON body of the form {"error":{"code":n}}. n = 1
                // shows the enrollment-deadline message, n = 4 the quota message, and any other n
                // shows nothing. Failure statuses other than 403 and 409 are silent.
                if (event.getResponse().code() == 403) {
                    // A missing error body, or one without error.code, throws here; the exception
                    // is only printed and no alert appears.
                    JSONObject errorBody = new JSONObject(event.getResponse().errorBody().string());
                    int errorcode = errorBody.getJSONObject("error").getInt("code");
                    switch (errorcode) {
                        case 1:
                            DialogUtil.simpleAlert(getActivity(), R.string.Theenrollmentdeadlinehasbeenpassed);
                            break;
                        case 4:
                            DialogUtil.simpleAlert(getActivity(), R.string.Notenoughquota);
                            break;
                    }
                } else if (event.getResponse().code() == 409) {
                    DialogUtil.simpleAlert(getActivity(), R.string.Thetraineehasalreadsignedupfortheexam);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same flow as onAccept but without reading the error body: any 403 shows the deadline message
     * and 409 the duplicate message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReject(RejectExamRegistrationEvent event){
        DialogUtil.loading(loading,false);
        if(event.getResponse().isSuccessful()) {
            DialogUtil.simpleAlert(getActivity(),R.string.Theexamenrolmentiscancelled);
            getData();
            EventBus.getDefault().post(new ExamListUpdateEvent());
            EventBus.getDefault().post(new ManagementUpdateEvent());
        }else{
            if(event.getResponse().code() == 403){
                DialogUtil.simpleAlert(getActivity(),R.string.Theenrollmentdeadlinehasbeenpassed);
            }else if(event.getResponse().code() == 409){ //duplicate record
                DialogUtil.simpleAlert(getActivity(),R.string.Thetraineehasalreadsignedupfortheexam);
            }
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread instead of calling in line when the event is
     * posted from it. Unlike the other result handlers, success here posts only
     * ExamListUpdateEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onCancelAssignment(CancelExamAssignmentEvent event){
        DialogUtil.loading(loading,false);
        if(event.getResponse().isSuccessful()) {
            DialogUtil.simpleAlert(getActivity(),R.string.Theexamassignmentiscancelled);
            getData();
            EventBus.getDefault().post(new ExamListUpdateEvent());
        }else{
            if(event.getResponse().code() == 403){
                DialogUtil.simpleAlert(getActivity(),R.string.Theenrollmentdeadlinehasbeenpassed);
            }else if(event.getResponse().code() == 409){ //duplicate record
                DialogUtil.simpleAlert(getActivity(),R.string.Thetraineehasalreadsignedupfortheexam);
            }
        }
    }

    /**
     * Same flow and status mapping as onReject, including both update events on success; only the
     * success alert text differs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelReject(CancelRejectedExamRegistrationEvent event){
        DialogUtil.loading(loading,false);
        if(event.getResponse().isSuccessful()) {
            DialogUtil.simpleAlert(getActivity(),R.string.Thecancellationrequestisrejected);
            getData();
            EventBus.getDefault().post(new ExamListUpdateEvent());
            EventBus.getDefault().post(new ManagementUpdateEvent());
        }else{
            if(event.getResponse().code() == 403){
                DialogUtil.simpleAlert(getActivity(),R.string.Theenrollmentdeadlinehasbeenpassed);
            }else if(event.getResponse().code() == 409){ //duplicate record
                DialogUtil.simpleAlert(getActivity(),R.string.Thetraineehasalreadsignedupfortheexam);
            }
        }
    }

    /**
     * Uses the same success text and status mapping as onReject; it differs only in the event type
     * it receives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcceptCancel(CancelAcceptedExamRegistrationEvent event){
        DialogUtil.loading(loading,false);
        if(event.getResponse().isSuccessful()) {
            DialogUtil.simpleAlert(getActivity(),R.string.Theexamenrolmentiscancelled);
            getData();
            EventBus.getDefault().post(new ExamListUpdateEvent());
            EventBus.getDefault().post(new ManagementUpdateEvent());
        }else{
            if(event.getResponse().code() == 403){
                DialogUtil.simpleAlert(getActivity(),R.string.Theenrollmentdeadlinehasbeenpassed);
            }else if(event.getResponse().code() == 409){ //duplicate record
                DialogUtil.simpleAlert(getActivity(),R.string.Thetraineehasalreadsignedupfortheexam);
            }
        }
    }

    @Override
    public int backMode() {
        return 2;
    }

    /**
     * "confirmed" and "cancelled" map directly to their titles, and "pending" with initiator
     * "manager" gets its own text. Pending with any other initiator, or any unlisted status, falls
     * through to the generic title. A null status throws inside the try and also yields the
     * generic title.
     */
    @Override
    public String getTitle() {
        try {
            if (status.equals("confirmed"))
                return getString(R.string.confirmed_registration);
            else if (status.equals("cancelled")) {
                return getString(R.string.cancelled_registration);
            } else if (status.equals("pending") && init.equals("manager")) {
                return getString(R.string.Pendingconfirmationfromcandidate2);
            }
            return getString(R.string.confirm_exam_registration);
        }catch (Exception e){
            e.printStackTrace();
            return getString(R.string.confirm_exam_registration);
        }
    }

    /**
     * Builds a new adapter around the same examRegistrations object and a new vertical
     * LinearLayoutManager on every call, instead of notifying the existing adapter. It touches
     * views, so it must run on the main thread; the uiHandler post in onPendingList ensures that.
     */
    @Override
    public void updateUI() {
        adapter = new ExamRegistrationAdapter(getActivity(),examRegistrations);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(llm);
        list.setAdapter(adapter);
    }

    @Override
    public int getChildFragID() {
        return R.id.confirm_exam_info_child;
    }

    /**
     * Stores the bound page container in mainbox; refreshLayout stays null until onCreateView has
     * bound the views.
     */
    @Override
    public void setMainBox() {
        mainbox = refreshLayout;
    }

    /**
     * Events posted while the fragment is stopped are not delivered to it. onStop undoes this
     * registration, keeping the calls paired, since EventBus throws when an already registered
     * subscriber registers again.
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
     * As an inner class, its binding code reads the fragment's refresh, loading, uiHandler and
     * workManager directly. Rows come from the list passed in, not from a copy.
     */
    class ExamRegistrationAdapter extends  RecyclerView.Adapter<RegistrationViewHolder>{
        List<ExamRegistration> examRegistrations = new ArrayList<>();
        Context context;
        public ExamRegistrationAdapter(Context context,List<ExamRegistration> examRegistrations){
            this.context = context;
            // Replaces the field's initial empty list with the caller's list, so later changes the
            // fragment makes to that list are what getItem and getItemCount read.
            this.examRegistrations = examRegistrations;
        }

        public ExamRegistration getItem(int position){
            return examRegistrations.get(position);
        }
        /**
         * Each row inflates exam_reg_item against the parent without attaching it; the holder
         * binds its views in its own constructor.
         */
        @Override
        public RegistrationViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            return new RegistrationViewHolder(LayoutInflater.from(context).inflate(R.layout.exam_reg_item,parent,false));
        }

        /**
         * Fills the text, wires the five action buttons, then sets visibility from status,
         * initiator and due date. Everything runs in one try. If a timestamp fails to parse,
         * binding stops at that point, and the recycled holder keeps listeners and visibility from
         * its previous item.
         */
        @Override
        public void onBindViewHolder(RegistrationViewHolder holder, int position) {
            try {
                ExamRegistration examRegistration = getItem(position);

                // Server timestamps are read with the millisecond pattern and shown through the
                // shorter formats. Only dayFormat uses the app locale, so the deadline's weekday
                // and AM/PM marker follow the chosen language; the other formats use the device
                // default.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd EEEE hh:mm aaa",LocaleHelper.getAppLocale(getActivity()));
                SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM-dd");
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

                holder.name.setText(Utilities.getTraineeName(examRegistration.trainee));
                holder.paper.setText(examRegistration.exam.paper);
                holder.apply.setText(yearFormat.format(dateFormat.parse(examRegistration.createdAt)));
                holder.date.setText(yearFormat.format(dateFormat.parse(examRegistration.exam.startDate)));
                // Joins the start and end times with a dash in 24-hour form: a start at 09:30 and
                // an end at 11:00 give "09:30-11:00".
                holder.time.setText(timeFormat.format(dateFormat.parse(examRegistration.exam.startDate)) + "-" + timeFormat.format(dateFormat.parse(examRegistration.exam.endDate)));
                holder.mode.setText(Utilities.getExamMode(examRegistration.exam.mode,getActivity()));
                holder.status.setText(Utilities.getStatusText(examRegistration,context));
                holder.venue.setText(examRegistration.exam.address);
                // Plain concatenation: the fee's string form follows a dollar sign, with no number
                // formatting.
                holder.fee.setText("$" + examRegistration.exam.fee);
                holder.dead.setText(dayFormat.format(dateFormat.parse(examRegistration.adminAssignmentOrExamEnrollmentDueDate)));
                holder.init.setText(Utilities.getTitle(examRegistration.initiatedBy,getActivity()));
                // Each listener captures examRegistration from this bind call. Rebinding the
                // holder replaces the listener, so a click acts on the row's current item.
                holder.confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Actions are refused while the list is reloading or while the overlay
                        // shows another request in flight; the user gets a Loading toast instead.
                        // The check runs at click time, not at bind time.
                        if(!refresh.isRefreshing() && loading.getVisibility() != View.VISIBLE) {
                            new MaterialDialog.Builder(context)
                                    .title(getString(R.string.ConfirmEnrolment))
                                    .content(getString(R.string.accept_message))
                                    .negativeText(R.string.cancel)
                                    .positiveText(R.string.Confirm)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // After confirmation the overlay is shown and
                                            // AcceptExamRegistrationWork is queued with the
                                            // registration id as a string. Within this class, only
                                            // the result subscribers above hide the overlay again.
                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DialogUtil.loading(loading, true);
                                                }
                                            });
                                            Data data = new Data.Builder()
                                                    .putString("id", String.valueOf(examRegistration.id))
                                                    .build();
                                            workManager.enqueue(new OneTimeWorkRequest.Builder(AcceptExamRegistrationWork.class)
                                                    .setInputData(data).build());
                                        }
                                    })
                                    .show();
                        }else {
                            Toast.makeText(getActivity(),R.string.Loading,Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // Same guard and dialog pattern as confirm, but it queues
                // RejectExamRegistrationWork.
                holder.reject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!refresh.isRefreshing() && loading.getVisibility() != View.VISIBLE) {
                            new MaterialDialog.Builder(context)
                                    .title(R.string.ConfirmRejection)
                                    .content(R.string.Areyousureyouwanttorejecttheexamregistration)
                                    .negativeText(R.string.cancel)
                                    .positiveText(R.string.Confirm)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DialogUtil.loading(loading, true);
                                                }
                                            });
                                            Data data = new Data.Builder()
                                                    .putString("id", String.valueOf(examRegistration.id))
                                                    .build();
                                            workManager.enqueue(new OneTimeWorkRequest.Builder(RejectExamRegistrationWork.class)
                                                    .setInputData(data).build());
                                        }
                                    })
                                    .show();
                        }else {
                            Toast.makeText(getActivity(),R.string.Loading,Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Visible only on pending rows whose initiator contains "manager"; it queues
                // CancelExamAssignmentWork for this registration.
                holder.assignCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!refresh.isRefreshing() && loading.getVisibility() != View.VISIBLE) {
                            new MaterialDialog.Builder(context)
                                    .title(R.string.cancel_assignment)
                                    .content(R.string.cancel_assign_confirm_message)
                                    .negativeText(R.string.cancel)
                                    .positiveText(R.string.Confirm)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DialogUtil.loading(loading, true);
                                                }
                                            });
                                            Data data = new Data.Builder()
                                                    .putString("id", String.valueOf(examRegistration.id))
                                                    .build();
                                            workManager.enqueue(new OneTimeWorkRequest.Builder(CancelExamAssignmentWork.class)
                                                    .setInputData(data).build());
                                        }
                                    })
                                    .show();
                        }else {
                            Toast.makeText(getActivity(),R.string.Loading,Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // One button serves two cases, chosen by status at click time. A status containing
                // "confirmed" sends RejectExamRegistrationWork, the same work as the reject
                // button. A status containing "pending_cancel" sends AcceptExamCancelWork. Any
                // other status does nothing on click.
                holder.cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!refresh.isRefreshing() && loading.getVisibility() != View.VISIBLE) {
                            if (examRegistration.status.contains("confirmed")) {
                                new MaterialDialog.Builder(context)
                                        .title(R.string.CancellationRequest)
                                        .content(getString(R.string.cancel_confirm_message))
                                        .negativeText(R.string.cancel)
                                        .positiveText(R.string.Confirm)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // The status is checked again when the dialog is
                                                // confirmed; if the captured registration no longer
                                                // matches, no work is queued.
                                                if (examRegistration.status.contains("confirmed")) {
                                                    uiHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            DialogUtil.loading(loading, true);
                                                        }
                                                    });
                                                    Data data = new Data.Builder()
                                                            .putString("id", String.valueOf(examRegistration.id))
                                                            .build();
                                                    workManager.enqueue(new OneTimeWorkRequest.Builder(RejectExamRegistrationWork.class)
                                                            .setInputData(data).build());
                                                }
                                            }
                                        })
                                        .show();
                            } else if (examRegistration.status.contains("pending_cancel")) {
                                new MaterialDialog.Builder(context)
                                        .title(R.string.CancellationRequest)
                                        .content(getString(R.string.Acceptthispendingcancel))
                                        .negativeText(R.string.cancel)
                                        .positiveText(R.string.Confirm)
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                if (examRegistration.status.contains("pending_cancel")) {
                                                    uiHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            DialogUtil.loading(loading, true);
                                                        }
                                                    });
                                                    Data data = new Data.Builder()
                                                            .putString("id", String.valueOf(examRegistration.id))
                                                            .build();
                                                    workManager.enqueue(new OneTimeWorkRequest.Builder(AcceptExamCancelWork.class)
                                                            .setInputData(data).build());
                                                }
                                            }
                                        })
                                        .show();
                            }
                        }else {
                            Toast.makeText(getActivity(),R.string.Loading,Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // Queues RejectExamCancelWork; this dialog's positive button reads Reject instead
                // of Confirm.
                holder.cancelReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!refresh.isRefreshing() && loading.getVisibility() != View.VISIBLE) {
                            new MaterialDialog.Builder(context)
                                    .title(R.string.CancellationRequest)
                                    .content(getString(R.string.Rejectthispendingcancelrequest))
                                    .negativeText(R.string.cancel)
                                    .positiveText(R.string.Reject)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                            uiHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DialogUtil.loading(loading, true);
                                                }
                                            });
                                            Data data = new Data.Builder()
                                                    .putString("id", String.valueOf(examRegistration.id))
                                                    .build();
                                            workManager.enqueue(new OneTimeWorkRequest.Builder(RejectExamCancelWork.class)
                                                    .setInputData(data).build());

                                        }
                                    })
                                    .show();
                        }else {
                            Toast.makeText(getActivity(),R.string.Loading,Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // Order matters because these are substring checks: "pending_cancel" also contains
                // "pending", so it must be tested before the plain pending case. A status that
                // matches none of the four branches leaves visibility as the recycled holder had
                // it.
                if(examRegistration.status.contains("pending_cancel")){
                    holder.confirm.setVisibility(View.GONE);
                    holder.reject.setVisibility(View.GONE);
                    holder.cancel.setVisibility(View.VISIBLE);
                    holder.cancelReject.setVisibility(View.VISIBLE);
                    holder.cancelTitle.setVisibility(View.GONE);
                    holder.assignCancel.setVisibility(View.GONE);
                    holder.resultBox.setVisibility(View.GONE);
                }else if(examRegistration.status.contains("cancelled")){
                    holder.confirm.setVisibility(View.GONE);
                    holder.reject.setVisibility(View.GONE);
                    holder.cancel.setVisibility(View.GONE);
                    holder.cancelReject.setVisibility(View.GONE);
                    holder.cancelTitle.setVisibility(View.VISIBLE);
                    holder.assignCancel.setVisibility(View.GONE);
                    holder.cancelContent.setText(Utilities.getTitle(examRegistration.cancelledBy,getActivity()));
                    holder.resultBox.setVisibility(View.GONE);
                } else if(examRegistration.status.contains("pending")){
                    // For a pending row the initiator decides the actions: one containing
                    // "manager" gets only the withdraw-assignment button, and any other gets
                    // confirm and reject.
                    if(examRegistration.initiatedBy.contains("manager")){
                        holder.confirm.setVisibility(View.GONE);
                        holder.assignCancel.setVisibility(View.VISIBLE);
                        holder.reject.setVisibility(View.GONE);
                    }else {
                        holder.confirm.setVisibility(View.VISIBLE);
                        holder.assignCancel.setVisibility(View.GONE);
                        holder.reject.setVisibility(View.VISIBLE);
                    }
                    holder.cancel.setVisibility(View.GONE);
                    holder.cancelReject.setVisibility(View.GONE);
                    holder.cancelTitle.setVisibility(View.GONE);
                    holder.resultBox.setVisibility(View.GONE);
                } else if (examRegistration.status.contains("confirmed")) {
                    holder.confirm.setVisibility(View.GONE);
                    holder.reject.setVisibility(View.GONE);
                    holder.cancel.setVisibility(View.VISIBLE);
                    holder.cancelReject.setVisibility(View.GONE);
                    holder.cancelTitle.setVisibility(View.GONE);
                    holder.assignCancel.setVisibility(View.GONE);
                    holder.resultBox.setVisibility(View.VISIBLE);
                    holder.result.setText(Utilities.getResultText(examRegistration,getActivity()));
                }
                // check valid due date
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // This pattern has no milliseconds. SimpleDateFormat.parse reads from the start of
                // the string and may leave trailing text unread, so a value ending in ".SSS" still
                // parses, to the second. If the due time is before now, all five action buttons
                // are hidden whatever the status branch chose; the cancellation title and the
                // result box keep their state.
                try{
                    Date expiry = sdf.parse(examRegistration.adminAssignmentOrExamEnrollmentDueDate);
                    if(expiry.before(new Date())){
                        holder.confirm.setVisibility(View.GONE);
                        holder.reject.setVisibility(View.GONE);
                        holder.cancel.setVisibility(View.GONE);
                        holder.assignCancel.setVisibility(View.GONE);
                        holder.cancelReject.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    // A parse failure here only skips the expiry rule; the buttons keep the
                    // visibility chosen above.
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * Reads the size of the shared list, so it matches whatever onPendingList last put there.
         */
        @Override
        public int getItemCount() {
            return examRegistrations.size();
        }
    }

    /**
     * Its annotated fields are filled by ConfirmExamInfoFrag$RegistrationViewHolder_ViewBinding
     * when the constructor calls ButterKnife.bind.
     */
    class RegistrationViewHolder extends RecyclerView.ViewHolder {
        View v;

        @BindView(R.id.exam_info_name)
        TextView name;
        @BindView(R.id.exam_info_time)
        TextView time;
        @BindView(R.id.exam_info_mode)
        TextView mode;
        @BindView(R.id.exam_info_status)
        TextView status;
        @BindView(R.id.exam_info_dead)
        TextView dead;
        @BindView(R.id.exam_info_paper)
        TextView paper;
        @BindView(R.id.exam_info_apply)
        TextView apply;
        @BindView(R.id.exam_info_date)
        TextView date;
        @BindView(R.id.exam_info_fee)
        TextView fee;
        @BindView(R.id.cancelled_title)
        View cancelTitle;
        @BindView(R.id.cancelled_content)
        TextView cancelContent;
        @BindView(R.id.exam_info_venue)
        TextView venue;
        @BindView(R.id.exam_info_initiatedby)
        TextView init;
        @BindView(R.id.exam_info_result)
        TextView result;
        @BindView(R.id.exam_info_result_box)
        View resultBox;

        @BindView(R.id.exam_info_del_btn)
        Button reject;
        @BindView(R.id.exam_info_confirm_btn)
        Button confirm;

        @BindView(R.id.exam_info_cancel_confirm_btn)
        Button cancel;
        @BindView(R.id.exam_info_cancel_reject_btn)
        Button cancelReject;

        @BindView(R.id.exam_info_assign_cancel_btn)
        Button assignCancel;


        public RegistrationViewHolder(View itemView) {
            super(itemView);
            v = itemView;
            // Binding in the constructor means every field is set before onBindViewHolder runs; a
            // required id missing from exam_reg_item throws here.
            ButterKnife.bind(this,itemView);
        }
    }

}
