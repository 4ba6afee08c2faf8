/*
 * Shows the details of one offline course and lets the user enroll in it or cancel a pending
 * enrollment. The Course arrives through the newInstance arguments. onCreate derives mode from its
 * flags and starts a private looper thread, and each refresh posts getCourseInfo to that thread
 * when its handler exists, which enqueues a CourseInfoWork with the course id. Results come back
 * as EventBus events on background threads: onCourseInfoEvent replaces the shared course field
 * and, like the enrollment and drop subscribers, posts all view work to uiHandler on the main
 * thread. Enrollment and cancellation are enqueued as work requests from the apply button, and
 * their success triggers another course info fetch.
 */
package calvovo.ctf.smartlearning.fragment.course.offline;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.Lesson;
import calvovo.ctf.smartlearning.data.Prerequisite;
import calvovo.ctf.smartlearning.events.CourseInfoEvent;
import calvovo.ctf.smartlearning.events.DropEnrolledCourseEvent;
import calvovo.ctf.smartlearning.events.EnrollCourseEvent;
import calvovo.ctf.smartlearning.events.OfflineCourseEnrollEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.CourseInfoWork;
import calvovo.ctf.smartlearning.works.DropEnrolledCourseWork;
import calvovo.ctf.smartlearning.works.EnrollCourseWork;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so the pull gesture on infoPage calls onRefresh,
 * which onCreateView also calls once directly to load the page.
 */
public class OfflineCourseRegFrag extends RootFrag implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Course currently shown; it is replaced on an EventBus background thread in onCourseInfoEvent
     * and read by updateUI on the main thread, so the latest fetch decides what the next redraw
     * renders.
     */
    protected Course course;
    protected View v;

    /**
     * Loading overlay borrowed from the hosting BOCMainActivity; DialogUtil.loading turns it on
     * and off around each fetch.
     */
    protected View loading;

    /**
     * Handler of networkThread's looper; it stays null until that thread has run Looper.prepare,
     * so onRefresh checks it before posting.
     */
    protected Handler handler;
    /**
     * Created in onCreate on the main thread, so it carries every view, toast and dialog update
     * that background code posts.
     */
    protected Handler uiHandler;
    protected Thread networkThread;

    @BindView(R.id.offline_course_reg_main) protected FrameLayout mainBox;

    @BindView(R.id.offline_course_info_title) protected TextView title;
    @BindView(R.id.offline_course_info_dead) protected TextView deadline;
    @BindView(R.id.offline_course_info_fee) protected TextView fee;
    @BindView(R.id.offline_course_info_status) protected TextView status;
    @BindView(R.id.offline_course_info_quota) protected TextView quota;
    @BindView(R.id.offline_course_info_remark) protected TextView remark;
    @BindView(R.id.offline_course_info_duration) protected TextView duration;
    @BindView(R.id.offline_course_info_prerequisites_box) protected View prerequisitesBox;
    @BindView(R.id.offline_course_info_prerequisites) protected TextView prerequisites;
    @BindView(R.id.offline_course_reg_title_text) protected TextView pageTitle;

    @BindView(R.id.offline_course_info_page) protected SwipeRefreshLayout infoPage;

    @BindView(R.id.offline_course_info_apply_btn) protected Button applyBtn;

    protected WorkManager workManager;

    protected int mode = 0;   //0: can enroll, 1: pending approval (can cancel), 2: expired or cancelled
    protected boolean needPatch = false;

    /**
     * Stores the course as a Serializable under the key "course", which onCreate reads back;
     * fragment arguments survive re-creation by the system, unlike constructor parameters.
     */
    public static OfflineCourseRegFrag newInstance(Course course) {
        Bundle args = new Bundle();
        args.putSerializable("course", course);
        OfflineCourseRegFrag fragment = new OfflineCourseRegFrag();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new Handler();
        workManager = WorkUtil.get();
        // Precondition: the fragment was built through newInstance, otherwise there are no
        // arguments to read the course from.
        course = (Course) getArguments().getSerializable("course");

        // Pending approval takes precedence: a course with pendingApprove 1 gets mode 1 even if it
        // is also expired; expired or cancelled courses get 2, all others 0.
        if(course.getPendingApprove() == 1){
            mode = 1;
        }else if(course.getExpired() == 1){
            mode = 2;
        }else if(course.getCancelled() == 1){
            mode = 2;
        }else{
            mode = 0;
        }

        // The cast requires the host activity to be BOCMainActivity; any other host throws
        // ClassCastException here.
        loading = ((BOCMainActivity) getActivity()).loading;

        // A dedicated looper thread gives fetches a serial queue off the main thread, where posted
        // runnables run one at a time in order. onDestroy quits this looper, which ends
        // Looper.loop and lets the thread finish.
        networkThread = new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    handler = new Handler(Looper.myLooper());
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };

        networkThread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.offline_course_reg_frag_layout, container, false);
        ButterKnife.bind(this, v);
        // Registering the listener before the first onRefresh lets later pull gestures reach this
        // fragment; setRefreshing(true) shows the spinner that onCourseInfoEvent clears.
        infoPage.setOnRefreshListener(this);
        infoPage.setRefreshing(true);
        // networkThread was only started in onCreate, so its handler may still be null here;
        // onRefresh then falls back to uiHandler.
        onRefresh();
        return v;
    }

    @Override
    public int backMode() {
        return 2;
    }

    @Override
    public String getTitle() {
        // Besides returning the title, this sets it on the in-page header, so it needs the views
        // bound in onCreateView.
        pageTitle.setText(R.string.registration_history);
        return getString(R.string.registration_history);
    }

    @Override
    public void updateUI() {
        // Everything runs inside one try: if any date parse, JSON lookup or index fails, for
        // example get(0) on a course with no lessons, the remaining views keep their earlier text.
        try{
            title.setText(course.title);
            String dateformat = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
            sdf.parse(course.lessons.get(0).lessonStartDate);
            // Server dates are read as yyyy-MM-dd HH:mm:ss; the deadline is then shown in the app
            // locale with weekday and 12-hour time.
            Date dead = sdf.parse(course.offlineCourse.registerEndDate);

            new SimpleDateFormat(getString(R.string.date_only_text));
            SimpleDateFormat timeOnlySDF = new SimpleDateFormat("HH:mm");
            SimpleDateFormat dateTimeSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd EEEE hh:mm aaa", LocaleHelper.getAppLocale(getActivity()));
            deadline.setText(f.format(dead));

            fee.setText("$"+course.offlineCourse.fee);
            // Shows enrollments over quota, so 12 enrolled of 30 places gives "12/30".
            quota.setText(course.offlineCourse.publicEnrollmentCount+"/"+course.offlineCourse.publicQuota);
            // The status text is chosen from mode passed as a string, "0", "1" or "2".
            status.setText(Utilities.getStatusText(String.valueOf(mode), getActivity()));

            remark.setText(Html.fromHtml(course.getRemark()));

            // Each lesson becomes one line with its start date and time, a dash and only the end
            // time, so a lesson from 09:00 to 11:30 reads as its date, then 09:00-11:30; trim
            // drops the last newline.
            String dr = "";
            for(Lesson l:course.lessons){
                Date d = sdf.parse(l.lessonStartDate);
                Date e = sdf.parse(l.lessonEndDate);
                dr += dateTimeSDF.format(d)+"-"+timeOnlySDF.format(e)+"\n";
            }

            duration.setText(dr.trim());

            // In mode 0 the button offers enrollment only while the course is neither pending nor
            // approved and reads Enrolled otherwise; mode 1 offers cancellation; mode 2 hides it,
            // so EnrollOfflineCourse cannot be triggered.
            switch (mode){
                case 0:
                    if(course.getPendingApprove() == 0 && course.getApproved() == 0){
                        applyBtn.setText(R.string.enroll);
                    }else{
                        applyBtn.setText(R.string.Enrolled);
                    }
                    break;
                case 1:
                    applyBtn.setText(R.string.cancel);
                    break;
                case 2:
                    applyBtn.setVisibility(View.GONE);
                    break;
            }

            // Each Prerequisite becomes a numbered entry listing the course codes from its
            // requiredCourses JSON, then the titles of its onlyCourses, joined by the localized
            // word for its operator.
            if(course.prerequisites != null && course.prerequisites.size() > 0){
                prerequisitesBox.setVisibility(View.VISIBLE);
                String pr = "";
                int index = 1;
                for(Prerequisite p:course.prerequisites){
                    pr += index++ + ". ";
                    // requiredCourses must be a JSON string whose course_code key holds an array;
                    // any other shape throws and ends updateUI through the catch.
                    JSONArray array = (JSONArray) new JSONObject(p.requiredCourses).get("course_code");
                    List<String> requiredCourseList = new ArrayList<String>();
                    for(int i = 0 ;i<array.length();i++){
                        requiredCourseList.add(array.getString(i));
                    }
                    for(Course c:p.onlyCourses){
                        requiredCourseList.add(c.title);
                    }
                    for(int pp = 0;pp<requiredCourseList.size();pp++){
                        pr += requiredCourseList.get(pp);
                        // A separator goes only between items; an operator other than OR or AND
                        // adds nothing, so the names run together.
                        if(pp+1 < requiredCourseList.size()){
                            switch (p.operator){
                                case "OR":
                                    pr += getString(R.string.or);
                                    break;
                                case "AND":
                                    pr += getString(R.string.and);
                                    break;
                            }
                        }
                    }
                    // Worked example: codes A1 and B2 with operator AND and nextOperator OR give
                    // "1. A1", the and-word, "B2", then ";", the or-word and a newline before "2.
                    // ". A prerequisite whose nextOperator is null ends with no separator or
                    // newline.
                    if(p.nextOperator != null){
                        pr += ";";
                        switch (p.nextOperator){
                            case "OR":
                                pr += getString(R.string.or);
                                break;
                            case "AND":
                                pr += getString(R.string.and);
                                break;
                        }
                        pr += "\n";
                    }
                }
                prerequisites.setText(pr);
            }else{
                prerequisitesBox.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getChildFragID() {
        return R.id.offline_course_reg_child;
    }

    @Override
    public void setMainBox() {
        // Hands the bound FrameLayout to the inherited mainbox field; before ButterKnife.bind in
        // onCreateView has run, the value assigned is null.
        this.mainbox = mainBox;
    }

    /**
     * Only shows the loading overlay, posted through uiHandler so it can be called from any
     * thread.
     */
    public void submitReg(){
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.loading(loading, true);
            }
        });
    }

    @OnClick(R.id.offline_course_reg_back_btn)
    public void goBack(){
        try{
            // getActivity returns null once the fragment is detached; the catch absorbs the
            // resulting exception.
            getActivity().onBackPressed();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @OnClick(R.id.offline_course_info_apply_btn)
    public void EnrollOfflineCourse(){
        // Mode 0 enrolls only when the course is neither pending nor approved, so tapping Enrolled
        // does nothing; mode 1 requests cancellation; mode 2 has no case because its button is
        // hidden. Each request carries the course id under "id", and the result reaches this
        // fragment only through the event subscribers below.
        switch (mode){
            case 0:
                if (course.getPendingApprove() == 0 && course.getApproved() == 0) {
                    Toast.makeText(getContext(), R.string.Enrollingcourse, Toast.LENGTH_SHORT).show();
                    Data inputData = new Data.Builder().putInt("id", course.getId()).build();
                    worker.enqueue(new OneTimeWorkRequest.Builder(EnrollCourseWork.class).setInputData(inputData).build());
                }

                break;
            case 1:
                Toast.makeText(getContext(), R.string.CancellingEnrollment, Toast.LENGTH_SHORT).show();
                Data inputData = new Data.Builder().putInt("id", course.getId()).build();
                worker.enqueue(new OneTimeWorkRequest.Builder(DropEnrolledCourseWork.class).setInputData(inputData).build());
                break;
        }

    }

    /**
     * ASYNC mode delivers on an EventBus background thread, so every dialog and toast here is
     * posted to uiHandler.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void enrollmentEvent(EnrollCourseEvent event){
        if(event.getResponse() != null){
            Response<BaseResponse> response = event.getResponse();
            if(event.getResponse().isSuccessful()){
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String c = "";
                        // confirm 1 selects the message about the request going to the manager; a
                        // null confirm or any other value shows plain success.
                        if(course.offlineCourse.confirm != null){
                            if(course.offlineCourse.confirm == 1){
                                c = getString(R.string.YouenrolmentrequesthavebeenSubmittedtoyourmanager);
                            }else{
                                c = getString(R.string.EnrolmentSuccessful);
                            }
                        }else{
                            c = getString(R.string.EnrolmentSuccessful);
                        }
                        new MaterialDialog.Builder(getActivity())
                                .content(c)
                                .positiveText(R.string.Close)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        getActivity().onBackPressed();
                                    }
                                })
                                .build().show();
                    }
                });
                // Tells other subscribers that enrollment changed, sets the inherited needDownload
                // flag and refetches course info on the network thread; the dialog's Close button
                // leaves the page.
                EventBus.getDefault().post(new OfflineCourseEnrollEvent());
                needDownload = true;
                handler.post(getCourseInfo());
            }else{
                // Only code 406 gets a message, the prerequisite notice; other error codes show
                // nothing.
                if(response.code() == 406){
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), R.string.Youneedtocompleteprerequisitecoursefirst, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }else{
            // A null response is reported as enrollment failure.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), R.string.Courseenrollmentfail, Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void dropEnrollmentEvent(DropEnrolledCourseEvent event){
        // Success needs a response with a 2xx code; anything else, including a null response,
        // shows the cancellation failure toast.
        if(event.getResponse() != null && event.getResponse().isSuccessful()){
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    new MaterialDialog.Builder(getActivity())
                            .content(R.string.Yourofflinecourseenrolmenthavebeencancel)
                            .positiveText(R.string.Close)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    getActivity().onBackPressed();
                                }
                            })
                            .build().show();
                }
            });
            // Same follow-up as a successful enrollment: notify other subscribers, set
            // needDownload and refetch course info.
            EventBus.getDefault().post(new OfflineCourseEnrollEvent());
            needDownload = true;
            handler.post(getCourseInfo());
        }else{
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), R.string.Cancelenrollmentfailed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration pairs with the unregister in onStop, so the subscriber methods only see
        // events posted while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Quitting ends Looper.loop on networkThread so that thread can finish when the fragment
        // is destroyed.
        if (handler != null) {
            handler.getLooper().quit();
        }
    }

    @Override
    public void onRefresh() {
        // Before networkThread has created its handler, the runnable runs on the main thread
        // instead; it only posts and enqueues work, so either thread can run it.
        if (handler != null) {
            handler.post(getCourseInfo());
        } else {
            uiHandler.post(getCourseInfo());
        }
    }

    /**
     * Builds a fresh runnable on each call. It shows the loading overlay, then enqueues
     * CourseInfoWork for the course id, or leaves the page when the course has no id;
     * onCourseInfoEvent handles the matching CourseInfoEvent.
     */
    public Runnable getCourseInfo() {
        return new Runnable() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.loading(loading, true);
                    }
                });
                if (course.getId() != null) {
                    Data inputData = new Data.Builder().putInt("id", course.getId()).build();
                    worker.enqueue(new OneTimeWorkRequest.Builder(CourseInfoWork.class).setInputData(inputData).build());
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().onBackPressed();
                        }
                    });
                }
            }
        };
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCourseInfoEvent(CourseInfoEvent event) {
        // Events for other course ids are skipped, since each CourseInfoEvent reaches every
        // registered subscriber of that type.
        if(event.getId() == course.getId()){
            // Renders the course held now and stops the spinners before the response is examined;
            // a successful parse below renders again with the new data.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateUI();
                    if (infoPage != null && infoPage.isRefreshing())
                        infoPage.setRefreshing(false);
                    DialogUtil.loading(loading, false);
                }
            });

            if(event.getResponse() != null){
                try{
                    Response<BaseResponse> response = event.getResponse();
                    if(response.isSuccessful()){
                        BaseResponse r = response.body();
                        // ResponseHandler.Checker yields the payload string; null leads to an
                        // error dialog whose actions retry the fetch or leave the page.
                        String data = ResponseHandler.Checker(getContext(), r);
                        if(data != null){
                            // Replaces the shared course from this background thread and caches it
                            // by id through SharedPreference before posting the redraw.
                            course = new Gson().fromJson(data, Course.class);
                            SharedPreference.setCourse(course.getId(), course, getContext());

                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateUI();
                                    if (infoPage != null && infoPage.isRefreshing())
                                        infoPage.setRefreshing(false);
                                    DialogUtil.loading(loading, false);
                                }
                            });
                        }else{
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.loading(loading, false);
                                    DialogUtil.errorDialog(getContext(), getString(R.string.ServerReturnDataError),
                                            new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    handler.post(getCourseInfo());
                                                }
                                            }, new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    getActivity().onBackPressed();
                                                }
                                            });
                                }
                            });
                        }
                    }else{
                        // 401 shows a session-expired toast and logs out through the host
                        // MainBase; 403 shows a no-permission toast and leaves the page; any other
                        // code offers retry or back.
                        if(response.code() == 401){
                            try{
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtil.loading(loading, false);
                                        Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            ((MainBase) getActivity()).logoutAction();
                        }else if(response.code() == 403){
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.loading(loading, false);
                                    Toast.makeText(getActivity(), R.string.DonothavepermissiontojointhisCourse, Toast.LENGTH_SHORT).show();
                                    getActivity().onBackPressed();
                                }
                            });
                        }else{
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.connectionFail(getContext(), new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            handler.post(getCourseInfo());
                                        }
                                    }, new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            getActivity().onBackPressed();
                                        }
                                    });
                                }
                            });
                        }
                    }
                }catch (Exception e){
                    // On an exception, pending work on the network looper is dropped and a new
                    // handler on the same looper replaces the old one, so queued fetches do not
                    // run.
                    e.printStackTrace();
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                        handler = new Handler(handler.getLooper());
                    }
                }
            }else{
                // With no response, the spinners stop first; a retry dialog follows only when
                // NetworkUtil reports a connection, otherwise nothing more is shown.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (infoPage != null && infoPage.isRefreshing())
                            infoPage.setRefreshing(false);
                        DialogUtil.loading(loading, false);
                    }
                });
                if(NetworkUtil.isConnectedOrConnecting(getContext())){
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.connectionFail(getContext(),
                                    new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            handler.post(getCourseInfo());
                                        }
                                    }, new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            getActivity().onBackPressed();
                                        }
                                    });
                        }
                    });
                }
            }
        }
    }
}
