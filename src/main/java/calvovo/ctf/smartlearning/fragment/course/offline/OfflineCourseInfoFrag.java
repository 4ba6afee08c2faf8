/*
 * Shows the details of one offline course and lets the user withdraw their enrollment while its
 * registration window is open. onCreateView inflates and binds the layout, then starts a
 * background looper thread. That thread asks the UI thread to show the refresh spinner, and the UI
 * thread then posts the inherited getCourseInfo onto the background handler. Withdrawing goes
 * through a confirmation dialog and enqueues DropEnrolledCourseWork with the course id. The result
 * comes back as a DropEnrolledCourseEvent in onAccept, which hides the loading dialog and, on
 * success, posts OfflineCourseEnrollEvent and closes the fragment. setupUI decides whether the
 * withdraw button is visible from the parsed registration dates.
 */
package calvovo.ctf.smartlearning.fragment.course.offline;

import static android.content.ContentValues.TAG;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.Lesson;
import calvovo.ctf.smartlearning.events.DropEnrolledCourseEvent;
import calvovo.ctf.smartlearning.events.OfflineCourseEnrollEvent;
import calvovo.ctf.smartlearning.fragment.course.CourseInfoFrag;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.works.DropEnrolledCourseWork;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfflineCourseInfoFrag extends CourseInfoFrag {

    /**
     * Bound in onCreateView by ButterKnife, so it is only non-null between bind and unbind;
     * setupUI sets its visibility.
     */
    @BindView(R.id.course_info_withdraw_btn)
    protected Button withdrawBtn;

    /**
     * The course is stored under the key "Info" with putSerializable, so Course must be
     * Serializable for the arguments bundle to hold it.
     */
    public static OfflineCourseInfoFrag newInstance(Course course) {

        OfflineCourseInfoFrag f = new OfflineCourseInfoFrag();

        Bundle args = new Bundle();
        args.putSerializable("Info", course);
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Binding must follow inflation so the @BindView fields and the withdraw click handler
        // resolve against this view tree.
        v = inflater.inflate(R.layout.offline_course_info_layout, container, false);
        unbinder = ButterKnife.bind(this, v);

        refresh.setOnRefreshListener(this);

        // The no-argument Handler attaches to the calling thread's looper, which is the main
        // thread during onCreateView, so this handler runs work on the UI thread.
        uihandler = new Handler();
        networkThread = new Thread() {
            public void run() {
                try {
                    // A thread needs its own looper before a Handler can be created on it; without
                    // prepare the next line would throw.
                    Looper.prepare();

                    handler = new Handler();
                    // The spinner is switched on from the UI thread first, and only then is
                    // getCourseInfo posted to the background handler, so loading always starts
                    // with the spinner showing.
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The view may already be unbound by the time this runs, so a null
                            // refresh is skipped.
                            if(refresh != null) {
                                refresh.setRefreshing(true);
                            }
                            handler.post(getCourseInfo);
                        }
                    });

                    // loop() blocks here and keeps running whatever is posted to handler until the
                    // looper is quit.
                    Looper.loop();

                } catch (Throwable t) {
                    Log.e(TAG, "halted due to an error", t);
                }
            }
        };

        networkThread.start();

        return v;
    }

    @Override
    public void enterLesson(Lesson lesson) {

        // A null lesson is ignored, so nothing is hidden and no transaction is made.
        if(lesson != null) {
            hideAll();
            OfflineLessonInfoFrag newFrag = OfflineLessonInfoFrag.newInstance(lesson);
            // The lesson view replaces the course_info_box container, and the back stack entry
            // lets Back return to this course view.
            getFragmentManager().beginTransaction()
                    .replace(R.id.course_info_box, newFrag, "Offline Lesson Info")
                    .addToBackStack(null).commit();
        }
    }

    @OnClick(R.id.course_info_withdraw_btn)
    public void withdrawCourse() {

        // Nothing is sent unless the positive button is pressed; the negative button only
        // dismisses the dialog.
        new MaterialDialog.Builder(getActivity())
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

                        Toast.makeText(getContext(), R.string.CancellingEnrollment, Toast.LENGTH_SHORT).show();

                        // The work request carries only the course id, under the key "id".
                        Data data = new Data.Builder()
                                .putInt("id", course.getId())
                                .build();

                        OneTimeWorkRequest req = new OneTimeWorkRequest.Builder(DropEnrolledCourseWork.class)
                                .setInputData(data)
                                .build();

                        // enqueue returns at once; the outcome arrives later as a
                        // DropEnrolledCourseEvent in onAccept.
                        worker.enqueue(req);
                    }
                }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccept(DropEnrolledCourseEvent event) {

        // The loading dialog is hidden for every outcome; a failed response leaves the fragment
        // open with no further feedback.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                DialogUtil.loading(loading, false);
            }
        });

        // Only a successful response announces the change and closes this fragment.
        if(event.getResponse().isSuccessful()) {

            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    EventBus.getDefault().post(new OfflineCourseEnrollEvent());
                    close();
                }
            });
        }
    }

    @Override
    protected void setupUI() {

        try {
            super.setupUI();

            // The inherited button box is hidden for offline courses; only the withdraw button is
            // shown, and only conditionally.
            btnBox.setVisibility(View.GONE);

            // Both dates must match this pattern. A ParseException, or a null offlineCourse, is
            // caught below and leaves withdrawBtn at the visibility it already had.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date start = dateFormat.parse(course.offlineCourse.registerStartDate);
            Date end = dateFormat.parse(course.offlineCourse.registerEndDate);
            Date current = new Date();

            // Both bounds are exclusive: if the current time equals start to the millisecond,
            // after(start) is false and the button is hidden.
            if(current.after(start) && current.before(end)) {
                withdrawBtn.setVisibility(View.VISIBLE);
            } else {
                withdrawBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
