/*
 * Shows one lesson's title with check-in and check-out buttons, each of which opens a QR capture
 * child fragment given a token made of "checkin" or "checkout" followed by the lesson id. Results
 * arrive as EventBus events, handled on a background thread, and each one is turned into an alert
 * dialog posted to the UI thread and chosen by HTTP status code. The fragment is registered on the
 * bus only between onStart and onStop, so events posted while it is stopped are not delivered
 * here. onCreate also starts a looper thread, and onDestroy quits that thread's looper.
 */
package calvovo.ctf.smartlearning.fragment.qrcheckin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Lesson;
import calvovo.ctf.smartlearning.events.CheckInCourseEvent;
import calvovo.ctf.smartlearning.events.CheckOutCourseEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.WorkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

public class CheckInOutLessonFrag extends RootFrag {

    @BindView(R.id.offline_course_reg_main)
    protected FrameLayout mainBox;

    @BindView(R.id.offline_course_info_title)
    protected TextView title;

    @BindView(R.id.offline_course_reg_title_text)
    protected TextView pageTitle;

    @BindView(R.id.check_in_btn)
    protected Button checkIn;

    @BindView(R.id.check_out_btn)
    protected Button checkOut;

    /**
     * Read back from the "lesson" argument in onCreate; its title fills the views and its id is
     * appended to the check tokens.
     */
    protected Lesson lesson;

    /**
     * Created in onCreate without a looper argument, so it posts to the thread that ran onCreate;
     * the event handlers use it to show dialogs there.
     */
    protected Handler uiHandler;

    protected WorkManager workManager;

    /**
     * The thread assigns handler itself once its looper is prepared, so handler can still be null
     * just after onCreate returns, which is why onDestroy checks it.
     */
    protected Thread networkThread;
    protected Handler handler;

    /**
     * Taken from the host activity by a cast, so this fragment must be hosted by a BOCMainActivity
     * or onCreate throws ClassCastException.
     */
    protected View loading;

    protected View v;

    /**
     * Stores the lesson under the "lesson" key that onCreate reads, so the fragment must be built
     * here and not with the bare constructor.
     */
    public static CheckInOutLessonFrag newInstance(Lesson lesson) {
        Bundle args = new Bundle();
        args.putSerializable("lesson", lesson);
        CheckInOutLessonFrag f = new CheckInOutLessonFrag();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new Handler();
        workManager = WorkUtil.get();
        lesson = (Lesson)getArguments().getSerializable("lesson");
        loading = ((BOCMainActivity)getActivity()).loading;

        networkThread = new Thread() {
            @Override
            public void run() {
                try {
                    // this will be run in a separate thread
                    Looper.prepare();//prepare looper in new thread
                    // Bound to the new thread's own looper, so work posted to it runs off the main
                    // thread.
                    handler = new Handler(Looper.myLooper());
                    // Blocks this thread until the looper is quit in onDestroy.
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
        v = inflater.inflate(R.layout.checkinout_course_frag_layout, container, false);
        ButterKnife.bind(this, v);
        updateUI();
        return v;
    }

    @Override
    public int backMode() {
        return 2;
    }

    @Override
    public String getTitle() {
        // Besides returning the title, this sets the header text, so it needs the views bound
        // first or it throws NullPointerException.
        pageTitle.setText(lesson.title);
        return lesson.title;
    }

    @Override
    public void updateUI() {
        // The catch covers calls made before the views are bound.
        try {
            title.setText(lesson.title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getChildFragID() {
        return R.id.offline_course_reg_child;
    }

    @Override
    public void setMainBox() {
        // Hands the bound FrameLayout to the mainbox field that RootFrag uses.
        mainbox = mainBox;
    }

    @OnClick(R.id.offline_course_reg_back_btn)
    public void goBack() {
        try {
            getActivity().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.check_in_btn)
    public void checkIn() {
        // Both scanner screens use the tag "CheckIn", so this check blocks opening a second
        // scanner, of either kind, while one is already shown. Example: lesson id 42 gives the
        // token "checkin42".
        if (getParentFragmentManager().findFragmentByTag("CheckIn") == null) {
            CheckInOutQRCaptureFrag newFrag = CheckInOutQRCaptureFrag.newInstance("checkin"+ lesson.id);
            getFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(getChildFragID(), newFrag, "CheckIn")
                    .commit();
        }
    }

    @OnClick(R.id.check_out_btn)
    public void checkOut() {
        // Same guard and tag as checkIn; only the token prefix differs, for example "checkout42".
        if (getParentFragmentManager().findFragmentByTag("CheckIn") == null) {
            CheckInOutQRCaptureFrag newFrag = CheckInOutQRCaptureFrag.newInstance("checkout"+ lesson.id);
            getFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(getChildFragID(), newFrag, "CheckIn")
                    .commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here must stay paired with the unregister in onStop; a second register
        // without an unregister makes EventBus throw.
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
        if (handler != null) {
            // Ends Looper.loop() in networkThread so its run method can return.
            handler.getLooper().quit();
        }
    }

    /**
     * ASYNC delivery runs on an EventBus worker thread, so every dialog is posted through
     * uiHandler and not shown directly.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void CheckInEvent(CheckInCourseEvent event){
        // A null response is treated like an unmatched status and shows the generic check-in
        // failure.
        if (event.response != null) {
            Response<BaseResponse> r = event.response;
            if (r.isSuccessful()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.simpleAlert(getActivity(), R.string.CheckedinLesson);
                    }
                });
            } else if (r.code() == 403) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.simpleAlert(getActivity(), R.string.Currentusercannotcheckinoutotheruser);
                    }
                });
            } else if (r.code() == 406) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.simpleAlert(getActivity(), getString(R.string.Cannotfindthisuser));
                    }
                });
            } else if (r.code() == 409) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.simpleAlert(getActivity(), R.string.Thistraineedidnotenrollthislesson);
                    }
                });
            } else if (r.code() == 422) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.simpleAlert(getActivity(), R.string.Thisuserhavenotcheckedout);
                    }
                });
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.simpleAlert(getActivity(), R.string.Lessoncheckinfail);
                    }
                });
            }

        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.simpleAlert(getActivity(), R.string.Lessoncheckinfail);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void CheckOutEvent(CheckOutCourseEvent event){
        if (event.response != null) {
            Response<BaseResponse> r = event.response;
            if (r.isSuccessful()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.simpleAlert(getActivity(), R.string.CheckedoutLesson);
                    }
                });
            } else if (r.code() == 403) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.simpleAlert(getActivity(), R.string.Currentusercannotcheckinoutotheruser);
                    }
                });
            } else if (r.code() == 406) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.simpleAlert(getActivity(), R.string.Theuserdoesnotexist);
                    }
                });
            } else if (r.code() == 409) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.simpleAlert(getActivity(), R.string.Thistraineedidnotenrollthislesson);
                    }
                });
            } else if (r.code() == 422) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.simpleAlert(getActivity(), R.string.Thisuserhavenotcheckedin);
                    }
                });
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.simpleAlert(getActivity(), R.string.Lessoncheckoutfail);
                    }
                });
            }

        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    DialogUtil.simpleAlert(getActivity(), R.string.Lessoncheckoutfail);
                }
            });
        }

    }

}
