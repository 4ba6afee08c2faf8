/*
 * Shows one course's detail screen. It loads the course from a background work request, or from
 * the local cache when there is no connection, and draws lessons, prerequisites, likes, quiz and
 * evaluation access, an on-screen timer and offline cache controls. The course arrives as a
 * serialized argument. onCreateView starts a looper thread whose `handler` runs the network
 * runnables, and onCreate starts a second looper thread that updateUI uses for delayed re-checks.
 * Work results come back as EventBus events, which are received only between onStart and onStop;
 * `getCourseInfo` and `onCourseInfoEvent` share `course`, `offline` and `allLessonCompleted`
 * across these threads.
 */
package calvovo.ctf.smartlearning.fragment.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.LessonListAdapter;
import calvovo.ctf.smartlearning.application.iTrainApplication;
import calvovo.ctf.smartlearning.data.Attachment;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.CourseTotalOnScreenTime;
import calvovo.ctf.smartlearning.data.Lesson;
import calvovo.ctf.smartlearning.data.Prerequisite;
import calvovo.ctf.smartlearning.events.CourseInfoEvent;
import calvovo.ctf.smartlearning.events.CourseTotalOnScreenTimeEvent;
import calvovo.ctf.smartlearning.events.EnrollCourseEvent;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.GlideApp;
import calvovo.ctf.smartlearning.networking.HTTP;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.FileUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.CourseInfoWork;
import calvovo.ctf.smartlearning.works.EnrollCourseWork;
import calvovo.ctf.smartlearning.works.GetCourseTotalOnScreenTimeWork;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Implementing OnRefreshListener lets a swipe on `refresh` call onRefresh, which reruns the course
 * fetch.
 */
public class CourseInfoFrag extends RootFrag implements SwipeRefreshLayout.OnRefreshListener {
    protected View v, loading;
    protected Unbinder unbinder;
    /**
     * `firstTime` makes backMode skip its refetch on the first call only. `offline` turns true
     * once the cached course is shown and turns false again when onCourseInfoEvent receives a
     * response.
     */
    protected boolean firstTime = true, offline = false;
    /**
     * `uihandler` is created in onCreateView on the main thread, so work posted to it may touch
     * views. `handler` belongs to networkThread's looper and stays null until that thread runs.
     */
    protected Handler uihandler, handler;
    protected Thread networkThread;
    /**
     * Named after the course id under the app's files directory; checkCacheExist looks in it for
     * one subfolder per lesson id.
     */
    protected File courseFolder;
    protected WorkManager workManager;
    protected KeyTools keyTools;
    /**
     * Bound to offlineThread's looper once that thread starts; updateUI uses it to schedule
     * delayed course re-fetches.
     */
    protected Handler offlineHandler;
    protected Thread offlineThread;
    /**
     * Replaced by setupCourseTimer, which cancels any previous timer first; both timers are
     * stopped in onDestroyView.
     */
    public Timer courseTimer;
    public TimerTask courseTimerTask;
    /**
     * Starts true and is recomputed from the lesson list on each successful course response. The
     * quiz, attempt and evaluation actions all require it.
     */
    protected boolean allLessonCompleted = true;
    /**
     * Posted to the network handler, but image loading must touch the ImageView, so the actual
     * load is re-posted to the UI thread.
     */
    protected Runnable getCover = new Runnable() {
        @Override
        public void run() {

            uihandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The placeholder and the fallback are both the grey colour, so the cover
                        // stays grey while loading and also when the cover url is null.
                        GlideApp.with(getActivity()).load(course.getCoverUrl()).centerCrop().placeholder(R.color.ctf_grey).fallback(R.color.ctf_grey).transition(DrawableTransitionOptions.withCrossFade()).into(cover);
                    } catch (Exception e) {
                        // Any exception from the load is printed and ignored, leaving the cover
                        // unchanged.
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    @BindView(R.id.course_info_box)
    protected View info_box;
    @BindView(R.id.course_info_main)
    protected View mainBox;
    @BindView(R.id.course_title_text)
    protected TextView titleText;
    @BindView(R.id.course_top_title_text)
    protected TextView title;
    @BindView(R.id.course_info_lesson_linear)
    protected RecyclerView lesson_list;
    @BindView(R.id.course_info_cover_img)
    protected ImageView cover;
    @BindView(R.id.course_info_enroll_btn)
    protected Button enrollBtn;
    @BindView(R.id.course_des_text)
    protected TextView description;
    @BindView(R.id.course_info_refresh)
    protected SwipeRefreshLayout refresh;
    @BindView(R.id.course_dueday_text)
    protected TextView dueday;
    @BindView(R.id.course_info_hide_box)
    protected LinearLayout hide_box;
    @BindView(R.id.course_description_recommend_icon_box)
    protected LinearLayout recommend_icon_box;
    @BindView(R.id.course_quiz_record_button)
    protected LinearLayout quizRecBtn;
    @BindView(R.id.course_description_compulsory_icon_box)
    protected LinearLayout compulsory_icon_box;
    @BindView(R.id.course_quiz_btn)
    protected LinearLayout quiz_btn;
    @BindView(R.id.course_eval_btn)
    protected LinearLayout eval_btn;
    @BindView(R.id.course_like_box)
    protected LinearLayout like_box;
    @BindView(R.id.course_description_icon_box)
    protected LinearLayout description_icon_box;
    @BindView(R.id.course_like_btn)
    protected ImageButton like_btn;
    @BindView(R.id.course_like_text)
    protected TextView like_text;
    @BindView(R.id.course_finish_icon)
    protected ImageView finish_icon;
    @BindView(R.id.course_offline_dl_btn)
    protected Button offline_dl_btn;
    @BindView(R.id.course_offline_clear_btn)
    protected ImageButton offline_clear_btn;
    @BindView(R.id.course_timer_text)
    protected TextView timerText;
    @BindView(R.id.btn_box)
    protected View btnBox;
    @BindView(R.id.course_prerequisites_text)
    protected TextView prerequisitesText;
    /**
     * Runs on the network handler thread so that deleting files does not block the UI. It does
     * nothing when there is no connection.
     */
    protected Runnable clearOffline = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtil.isConnectedOrConnecting(getContext())) {
                FileUtil.deleteFolder(courseFolder);
                // The empty folder is recreated so later downloads have a target. Because the
                // lesson subfolders are gone, checkCacheExist returns false and the clear button
                // is hidden.
                makeCourseFolder();
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), R.string.CacheCleared, Toast.LENGTH_SHORT).show();
                        updateOfflineClearIcon();
                    }
                });
            }
        }
    };
    /**
     * Set from the fragment arguments in onCreate, then replaced by each parsed server response or
     * by the cached copy. The cached lookup can yield null.
     */
    protected Course course;
    /**
     * Posted from setupUI when the course has a minimum duration. It shows the loading view and
     * enqueues the on-screen-time work; the result comes back through
     * onCourseTotalOnScreenTimeEvent, which hides the loading view and starts the ticking timer.
     */
    Runnable getTotalOnScreenTime = new Runnable() {
        @Override
        public void run() {
            Timber.d("getMinimumDuration:%s", course.getMinimumDuration());
            if (course == null || course.getMinimumDuration() == 0)
                return;

            // Any exception from showing the loading view is printed, so the request below is
            // still enqueued.
            try {
                main.showLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The course id is passed to the worker under the key "id"; the returning event is
            // matched against the same id.
            Data timerData = new Data.Builder()
                    .putInt("id", course.getId()).build();
            workManager.enqueue(new OneTimeWorkRequest.Builder(GetCourseTotalOnScreenTimeWork.class).setInputData(timerData).build());
        }
    };
    /**
     * Central reload step, run on the network handler (or on offlineHandler via updateUI). When
     * online with an id, it enqueues CourseInfoWork and the answer arrives in onCourseInfoEvent.
     * When online without an id, it leaves the screen. When offline, it falls back once to the
     * cached course.
     */
    protected Runnable getCourseInfo = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtil.isConnectedOrConnecting(getContext())) {
                //call api
                if (course.getId() != null) {
                    Data data = new Data.Builder()
                            .putInt("id", course.getId()).build();
                    workManager.enqueue(new OneTimeWorkRequest.Builder(CourseInfoWork.class).setInputData(data).build());
                } else {
                    // Without an id there is nothing to fetch, so the screen is closed from the UI
                    // thread.
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().onBackPressed();
                        }
                    });
                }
            } else {
                // No request is made on this path, so nothing else would stop the spinner.
                if (refresh != null && refresh.isRefreshing())
                    refresh.setRefreshing(false);

                // The guard makes the cached course load only once per offline period. Later
                // offline runs skip it until a response clears `offline` in onCourseInfoEvent.
                if (!offline) {
                    offline = true;
                    // The cached course may be null; that case is handled in the UI post below by
                    // going back.
                    course = SharedPreference.getCourse(course.getId(), getContext());
                    // makeCourseFolder catches its own exceptions, so a missing cached course does
                    // not stop the UI post that follows.
                    makeCourseFolder();
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (course != null)
                                setupOfflineUI();
                            else
                                getActivity().onBackPressed();

                        }
                    });
                }
                // Connectivity is checked again: if the connection returned during this run, a
                // dialog offers a retry, which re-posts this runnable, or leaves the screen.
                if (NetworkUtil.isConnectedOrConnecting(getContext())) {
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.connectionFail(getContext(), new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    handler.post(getCourseInfo);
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
    };
    /**
     * Runs on the handler thread, so each lesson is fetched with a blocking execute(). Each
     * fetched lesson is cached, and its attachments are collected for one shared download. A
     * failed or unusable lesson response skips only that lesson.
     */
    protected Runnable downloadOffline = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtil.isConnectedOrConnecting(getContext())) {
                // Collects the attachments of every lesson so they can be handed over together
                // after the loop.
                List<Attachment> attachments = new ArrayList<Attachment>();
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog is shown on the UI thread and hidden again in the
                        // completion runnable passed to the activity below.
                        DialogUtil.loading(((MainBase) getActivity()).getCancelableLoading(), true);
                    }
                });
                for (Lesson lesson : course.getLessons()) {
                    Call<BaseResponse> call = APIService.get().Lesson(HeaderBuilder.SecureHeader(getContext()), lesson.getId());
                    Call<BaseResponse> lessonCall = call;
                    try {
                        BaseResponse response = lessonCall.execute().body();
                        String data = ResponseHandler.Checker(getContext(), response);
                        Lesson tmpLesson = new Gson().fromJson(data, Lesson.class);
                        // The lesson is cached under the id from the response, while its
                        // attachments are tagged with the course id and the id of the listed
                        // lesson.
                        SharedPreference.setLesson(tmpLesson.getId(), tmpLesson, getContext());
                        for(Attachment attachment : tmpLesson.getAttachments()) {
                            attachment.setCourseId(course.getId());
                            attachment.setLessonId(lesson.getId());
                            attachments.add(attachment);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ((MainBase) getActivity()).singleThreadAttachmentDownload(attachments, new Runnable() {
                    @Override
                    public void run() {
                        updateOfflineClearIcon();
                        DialogUtil.loading(((MainBase) getActivity()).getCancelableLoading(), false);
                        Toast.makeText(getContext(), R.string.Done, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // Without a connection, and before the switch to cached data, getCourseInfo is
                // posted so it can load the cached course.
                if (!offline)
                    handler.post(getCourseInfo);
            }
        }
    };

    /**
     * The course must be Serializable. It is stored under the key "Info", which onCreate reads
     * back.
     */
    public static CourseInfoFrag newInstance(Course course) {
        CourseInfoFrag f = new CourseInfoFrag();
        Bundle args = new Bundle();
        args.putSerializable("Info", course);
        f.setArguments(args);
        return f;
    }

    /**
     * Works only when connected and asks for confirmation first. The positive button posts the
     * `clearOffline` runnable, a field with the same name as this method, to the network thread.
     */
    @OnClick(R.id.course_offline_clear_btn)
    public void clearOffline() {
        if (NetworkUtil.isConnectedOrConnecting(getContext())) {
            new MaterialDialog.Builder(getContext()).title(R.string.RemoveCache).content(R.string.DoYouWantToRemoveAllTheCache).positiveText(R.string.Confirm).negativeText(R.string.Dismiss).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    handler.post(clearOffline);
                }
            }).show();
        }
    }

    /**
     * When connected, the download runs on the network thread. Otherwise getCourseInfo is posted,
     * which switches to cached data if that has not happened yet.
     */
    @OnClick(R.id.course_offline_dl_btn)
    public void offlineDownload() {
        if (NetworkUtil.isConnectedOrConnecting(getContext())) {
            handler.post(downloadOffline);
        } else {
            handler.post(getCourseInfo);
        }
    }

    /**
     * The quiz opens only when all lessons are complete and a quiz id exists. For the toast, the
     * missing quiz is checked first: with incomplete lessons and no quiz id, the user is told
     * there is no final quiz.
     */
    @OnClick(R.id.course_quiz_btn)
    public void openQuiz() {
        if (NetworkUtil.isConnectedOrConnecting(getContext())) {
            if (allLessonCompleted && course.getQuizId() != null) {
                ((MainBase) getActivity()).openQuiz(course.getQuizId(), CourseInfoFrag.this);
            } else {
                if (course.getQuizId() == null) {
                    Toast.makeText(getContext(), R.string.ThisCourseDoesNotHaveSFinalQuiz, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.TheQuizWillBeAvailableWhenAllLessonIsCompleted, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // The first offline tap triggers the switch to cached data; once offline, further taps
            // only show the offline toast.
            if (!offline) {
                handler.post(getCourseInfo);
            } else {
                Toast.makeText(getContext(), R.string.DeviceinOfflineMode, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Uses the same gate and messages as openQuiz, but opens the attempt record of the course's
     * quiz object.
     */
    @OnClick(R.id.course_quiz_record_button)
    public void openAttempt() {

        if (NetworkUtil.isConnectedOrConnecting(getContext())) {
            if (allLessonCompleted && course.getQuizId() != null) {
                ((MainBase) getActivity()).openAttempt(course.getQuiz());
            } else {
                if (course.getQuizId() == null) {
                    Toast.makeText(getContext(), R.string.ThisCourseDoesNotHaveSFinalQuiz, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.TheQuizWillBeAvailableWhenAllLessonIsCompleted, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (!offline) {
                handler.post(getCourseInfo);
            } else {
                Toast.makeText(getContext(), R.string.DeviceinOfflineMode, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the evaluation only when the course is not completed, has an evaluation, all lessons
     * are complete and it is passed. For example, completed=false, an evaluation present, all
     * lessons complete and passed=true opens it after hideAll. Otherwise a completed course gets
     * the "already submitted" toast and any other case gets the "only when completed" toast.
     */
    @OnClick(R.id.course_eval_btn)
    public void openEval() {
        if (NetworkUtil.isConnectedOrConnecting(getContext())) {
            if (course.getEvaluation() == null) {
                Toast.makeText(getContext(), R.string.Thereisnoevaluationinthiscourse, Toast.LENGTH_SHORT).show();
            } else {
                if (!course.getCompleted() && course.getEvaluation() != null && allLessonCompleted && course.getPassed()) {
                    hideAll();
                    ((MainBase) getActivity()).openEval(course.getEvaluation().getId(), this);
                } else {
                    if (course.getCompleted()) {
                        Toast.makeText(getContext(), R.string.EvaluationForThisCourseHasAlreadyBeenSubmitted, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), R.string.EvaluationWillOnlyBeAvailableWhenTheCourseIsCompleted, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            if (!offline) {
                handler.post(getCourseInfo);
            } else {
                Toast.makeText(getContext(), R.string.DeviceinOfflineMode, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Applies the same four conditions as openEval() but opens the given id. The null-evaluation
     * check sits inside the combined condition, so there is no separate "no evaluation" toast
     * here.
     */
    protected void openEval(int id) {
        if (NetworkUtil.isConnectedOrConnecting(getContext())) {
            if (!course.getCompleted() && course.getEvaluation() != null && allLessonCompleted && course.getPassed()) {
                hideAll();
                ((MainBase) getActivity()).openEval(id, this);
            } else {
                if (course.getCompleted()) {
                    Toast.makeText(getContext(), R.string.EvaluationForThisCourseHasAlreadyBeenSubmitted, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.EvaluationWillOnlyBeAvailableWhenTheCourseIsCompleted, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (!offline) {
                handler.post(getCourseInfo);
            } else {
                Toast.makeText(getContext(), R.string.DeviceinOfflineMode, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Enrollment runs as a work request; its result arrives in enrollmentEvent.
     */
    @OnClick(R.id.course_info_enroll_btn)
    public void enrollCourse() {
        Toast.makeText(getContext(), R.string.Enrollingcourse, Toast.LENGTH_SHORT).show();
        Data timerData = new Data.Builder()
                .putInt("id", course.getId()).build();
        workManager.enqueue(new OneTimeWorkRequest.Builder(EnrollCourseWork.class).setInputData(timerData).build());
    }

    /**
     * Runs on an EventBus background thread, so each toast is posted to the UI thread. Unlike the
     * other event handlers, it does not filter the event by course id.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void enrollmentEvent(EnrollCourseEvent event) {
        if (event.getResponse() != null) {
            Response<BaseResponse> response = event.getResponse();
            if (response.isSuccessful()) {
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), R.string.CourseEnrolled, Toast.LENGTH_SHORT).show();
                    }
                });
                // Set before the refetch; setupUI clears it at its end.
                needDownload = true;
                handler.post(getCourseInfo);
            } else if (response.code() == 406) {
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), R.string.Youneedtocompleteprerequisitecoursefirst, Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), R.string.Courseenrollmentfail, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            uihandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), R.string.Courseenrollmentfail, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Only a RESULT_OK with request code 801 or 802 acts; any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 801:
                case 802:
                    setBack();
                    // `handler` is null until networkThread has started, so the refetch is skipped
                    // in that window.
                    if (handler != null)
                        handler.post(getCourseInfo);
                    break;
            }
        }
    }

    /**
     * Event delivery is limited to the started state, so results posted while the fragment is
     * stopped are not received here.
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
     * Refetches the course on return to this screen, except on the first call and in offline mode.
     * It always returns 2.
     */
    @Override
    public int backMode() {
        if (handler != null && getActivity() != null && !firstTime && !offline)
            handler.post(getCourseInfo);

        if (firstTime)
            firstTime = false;

        return 2;
    }

    /**
     * Besides returning the title, it writes it into both title views.
     */
    @Override
    public String getTitle() {
        titleText.setText(course.getTitle());
        title.setText(course.getTitle());
        return course.getTitle();
    }

    /**
     * Child screens such as the lesson view are placed in this container, the same one enterLesson
     * replaces.
     */
    @Override
    public int getChildFragID() {
        return R.id.course_info_box;
    }

    @Override
    public void setMainBox() {
        mainbox = mainBox;
    }

    /**
     * The course must be read from the arguments before makeCourseFolder, because the folder is
     * named after the course id.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loading = ((MainBase) getActivity()).getLoading();
        course = (Course) getArguments().getSerializable("Info");
        makeCourseFolder();
        keyTools = KeyTools.getInstance(getContext());
        workManager = WorkUtil.get();
        offlineThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The Handler created after prepare binds to this thread's looper.
                    // `offlineHandler` is assigned only once the thread runs, not by the time
                    // onCreate returns.
                    Looper.prepare();//Call looper.prepare()
                    offlineHandler = new Handler();
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        offlineThread.start();
    }

    /**
     * Cancels any earlier timer so only one ticks. The display shows the elapsed seconds held by
     * the application as MM:SS and turns green once they reach the minimum duration. For example,
     * with a minimum of 600 it turns green at 600 seconds and stays green.
     */
    protected void setupCourseTimer() {
        if (courseTimer != null)
            courseTimer.cancel();
        courseTimer = new Timer();
        courseTimerTask = new TimerTask() {
            @Override
            public void run() {
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (timerText != null) {
                                if (timerText.getVisibility() != View.VISIBLE)
                                    timerText.setVisibility(View.VISIBLE);

                                timerText.setText(Utilities.getMMSSfromSS(iTrainApplication.getInstance().getCourseSec()));
                                if (course.minimumDuration != null && iTrainApplication.getInstance().getCourseSec() >= course.minimumDuration) {
                                    timerText.setBackgroundResource(R.drawable.green_round_btn);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // The first tick comes after 1000 ms, then one every 1000 ms. TimerTask runs on the
        // Timer's own thread, which is why each tick posts to `uihandler`.
        courseTimer.schedule(courseTimerTask, 1000, 1000);
    }

    /**
     * mkdirs leaves an existing folder as it is. Any exception, for example from a null context
     * after detaching, is printed and ignored.
     */
    protected void makeCourseFolder() {
        try {
            courseFolder = new File(getContext().getFilesDir(), String.valueOf(course.getId()));
            courseFolder.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //inflate layout or return its view here
        v = inflater.inflate(R.layout.course_info_layout, container, false);
        // Binding must happen before `refresh` or any other bound view is used.
        unbinder = ButterKnife.bind(this, v);
        refresh.setOnRefreshListener(this);
        // Created on the main thread inside onCreateView, so it posts to the main looper.
        uihandler = new Handler();
        // Once its looper is prepared, the thread asks the UI thread to start the spinner and post
        // the first getCourseInfo to the new `handler`. The initial load therefore waits until
        // `handler` exists.
        networkThread = new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();//Call looper.prepare()
                    handler = new Handler();
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (refresh != null)
                                refresh.setRefreshing(true);

                            handler.post(getCourseInfo);
                        }
                    });
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();
        return v;
    }

    /**
     * Schedules a course re-check on the offline thread after the network check interval, then
     * passes the update on to any child screen.
     */
    @Override
    public void updateUI() {
        offlineHandler.postDelayed(getCourseInfo,HTTP.getNetworkCheckInterval());
        RootFrag fragment = getChildFrag();
        if (fragment != null)
            fragment.updateUI();
    }

    /**
     * Runs on the UI thread and rebuilds the whole screen from `course`. An exception anywhere is
     * printed and skips the remaining steps, including the reset of needDownload at the end.
     */
    protected void setupUI() {
        try {
            mainBox.setVisibility(View.VISIBLE);
            Timber.d("minimumDuration:%s", course.minimumDuration);
            // The application's course timer is configured from the continual-authentication and
            // completed flags.
            iTrainApplication.getInstance().setupCourseTimer(course.continualAuthentication, course.completed);
            // A null minimum duration hides the timer. Otherwise the total is fetched;
            // getTotalOnScreenTime itself returns early for a minimum of zero.
            if (course.minimumDuration == null) {
                timerText.setVisibility(View.INVISIBLE);
            } else {
                uihandler.post(getTotalOnScreenTime);
            }

            description.setText(course.getDescription());
            // Builds a numbered list of prerequisites. For example, a first item with course codes
            // ["A","B"], one listed course "C", operator "OR" and nextOperator "AND", followed by
            // a second item with code ["D"], gives the header, a newline, "1. A<or>B<or>C;<and>",
            // a newline, then "2. D".
            if (course.prerequisites != null && course.prerequisites.size() > 0) {
                prerequisitesText.setVisibility(View.VISIBLE);
                String str = getString(R.string.prerequisite_course_) + "\n";
                int number = 1;
                for (Prerequisite prerequisite : course.prerequisites) {
                    str += number++ + ". ";
                    // `requiredCourses` must be a JSON string whose "course_code" entry is an
                    // array; any other shape throws, and the exception ends setupUI through the
                    // outer catch.
                    JSONArray courseCode = (JSONArray) (new JSONObject(prerequisite.requiredCourses)).get("course_code");
                    List<String> names = new ArrayList<>();
                    for (int x = 0; x < courseCode.length(); x++) {
                        names.add(courseCode.getString(x));
                    }
                    for (Course course : prerequisite.onlyCourses) {
                        names.add(course.title);
                    }
                    for (int i = 0; i < names.size(); i++) {

                        str += names.get(i);

                        if (i + 1 < names.size()) {
                            // The operator is added only between names, never after the last one.
                            // Values other than "AND" and "OR" add nothing, so those names run
                            // together.
                            switch (prerequisite.operator) {
                                case "AND":
                                    str += getString(R.string.and);
                                    break;
                                case "OR":
                                    str += getString(R.string.or);
                                    break;
                            }
                        }
                    }

                    // The ";", the joining word and the newline are added only when the item has a
                    // next operator.
                    if (prerequisite.nextOperator != null) {
                        str += ";";
                        switch (prerequisite.nextOperator) {
                            case "AND":
                                str += getString(R.string.and);
                                break;
                            case "OR":
                                str += getString(R.string.or);
                                break;
                        }
                        str += "\n";
                    }

                }
                prerequisitesText.setText(str);
            } else {
                prerequisitesText.setVisibility(View.GONE);
            }

            // Only the text before the first space of the publish value is shown.
            if (course.getPublishedAt() != null)
                dueday.setText(getString(R.string.Publish_Day_, course.getPublishedAt().split(" ")[0]));

            // A null or empty start date is treated as not enrolled: the lesson, like and finish
            // views are hidden and the enroll button is shown. If a lesson or evaluation is
            // waiting to be opened, enrollment is enqueued automatically.
            if (course.getStartDate() == null || course.getStartDate().equals("")) {

                hide_box.setVisibility(View.GONE);
                finish_icon.setVisibility(View.GONE);
                like_box.setVisibility(View.GONE);
                enrollBtn.setVisibility(View.VISIBLE);
                if (SharedPreference.getEnterLessonID(getActivity()) != -1 || SharedPreference.getEnterEvalID(getActivity()) != -1) {
                    Data data = new Data.Builder()
                            .putInt("id", course.getId()).build();
                    workManager.enqueue(new OneTimeWorkRequest.Builder(EnrollCourseWork.class).setInputData(data).build());
                }
            } else {
                // Enrolled: all action buttons are reset to full opacity first, and the lines
                // below dim those whose conditions fail. setupOfflineUI dims them again after this
                // method returns.
                hide_box.setVisibility(View.VISIBLE);
                like_box.setVisibility(View.VISIBLE);
                finish_icon.setVisibility(View.VISIBLE);
                enrollBtn.setVisibility(View.GONE);
                recommend_icon_box.setAlpha(1.0f);
                quiz_btn.setAlpha(1.0f);
                quizRecBtn.setAlpha(1.0f);
                eval_btn.setAlpha(1.0f);
                offline_dl_btn.setAlpha(1.0f);
                offline_clear_btn.setAlpha(1.0f);
            }
            // The rest of the setup applies only to enrolled courses.
            if (course.getStartDate() != null && !course.getStartDate().equals("")) {

                if (course.getCompleted() != null) {
                    finish_icon.setImageResource(course.getCompleted() ? R.drawable.icon_course_finished : R.drawable.icon_finished_false);
                }
                if (course.getRecommended() != null && course.getCompulsory() != null) {
                    compulsory_icon_box.setVisibility(course.getCompulsory() ? View.VISIBLE : View.GONE);
                    recommend_icon_box.setVisibility(course.getRecommended() ? View.VISIBLE : View.GONE);
                    description_icon_box.setVisibility(course.getRecommended() || course.getCompulsory() ? View.VISIBLE : View.GONE);
                }
                // The dimming mirrors the gates in openEval and openQuiz. Dimmed buttons still
                // receive clicks, and their handlers show the reason.
                eval_btn.setAlpha(!course.getCompleted() && course.getEvaluation() != null && allLessonCompleted && course.getPassed() ? 1.0f : 0.5f);
                quiz_btn.setAlpha(allLessonCompleted && course.getQuizId() != null ? 1.0f : 0.5f);
                quizRecBtn.setAlpha(allLessonCompleted && course.getQuizId() != null ? 1.0f : 0.5f);
                updateLessonList();

                // A null liked flag is drawn as not liked.
                like_btn.setAlpha(course.getLiked() != null && course.getLiked() ? 1.0f : 0.3f);
                like_text.setText(String.valueOf(course.getLikes()));

                // The listener is replaced on each setupUI, so it always reads the current
                // `course`.
                like_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtil.isConnectedOrConnecting(getContext())) {
                            // Runs on the network thread. It disables the button while the request
                            // is in flight and picks unlike or like from the current liked state;
                            // the call itself is sent asynchronously.
                            Runnable like = new Runnable() {
                                @Override
                                public void run() {
                                    uihandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            like_btn.setEnabled(false);
                                        }
                                    });
                                    //call Api
                                    JSONObject jsonObject = new JSONObject();

                                    //ENCRYPT
                                    Map<String, String> dataMap = keyTools.encrypt(jsonObject.toString());
                                    dataMap.put("device_key", keyTools.getPublicKey());
                                    // The body is an encrypted empty JSON object with the device
                                    // public key added; only the like call sends it, while the
                                    // unlike call sends headers and the course id.
                                    Call<BaseResponse> call;
                                    if (course.getLiked() != null && course.getLiked()) {
                                        call = APIService.get().UnlikeCourse(HeaderBuilder.SecureHeader(getContext()), course.getId());
                                    } else {
                                        call = APIService.get().LikeCourse(HeaderBuilder.SecureHeader(getContext()), course.getId(), Convert.mapToBody(dataMap));
                                    }

                                    call.enqueue(new Callback<BaseResponse>() {
                                        @Override
                                        public void onResponse(Call<BaseResponse> call, final Response<BaseResponse> response) {
                                            uihandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    like_btn.setEnabled(true);
                                                }
                                            });
                                            // On success the liked state and the count shown are
                                            // flipped locally, without a refetch. For example,
                                            // with the text at "12" and the course liked, the text
                                            // becomes "11" and the button alpha 0.3.
                                            if (response.isSuccessful()) {
                                                uihandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        int likecounter = Integer.valueOf(like_text.getText().toString());
                                                        if (course.getLiked() != null && course.getLiked()) {
                                                            course.setLiked(false);
                                                            like_btn.setAlpha(0.3f);
                                                            like_text.setText(String.valueOf(likecounter - 1));
                                                        } else {
                                                            course.setLiked(true);
                                                            like_btn.setAlpha(1.0f);
                                                            like_text.setText(String.valueOf(likecounter + 1));
                                                        }
                                                    }
                                                });
                                            } else {
                                                // A 401 status means the session has ended: a toast
                                                // is shown and the activity logs the user out. Other
                                                // error codes show the server status in a dialog.
                                                if (response.code() == 401) {
                                                    try {
                                                        uihandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    ((MainBase) getActivity()).logoutAction();
                                                } else {
                                                    uihandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            DialogUtil.errorDialog(getContext(), getString(R.string.ServerReturn) + response.code());
                                                        }
                                                    });
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                                            uihandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    like_btn.setEnabled(true);
                                                }
                                            });
                                            // With a connection, the failure is shown as a
                                            // connection dialog. Without one, and before offline
                                            // mode is active, getCourseInfo switches to cached
                                            // data.
                                            if (NetworkUtil.isConnectedOrConnecting(getContext())) {
                                                uihandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        DialogUtil.connectionFail(getContext());
                                                    }
                                                });
                                            } else {
                                                if(!offline)
                                                    handler.post(getCourseInfo);
                                            }
                                            t.printStackTrace();
                                        }
                                    });
                                }
                            };
                            // Posting runs the request setup on the network thread rather than in
                            // the click callback.
                            handler.post(like);
                        } else {
                            // With no connection, getCourseInfo moves the screen to the cached
                            // copy.
                            handler.post(getCourseInfo);
                        }
                    }
                });
                updateOfflineClearIcon();
                // A pending lesson or evaluation is opened 1000 ms after setup. The evaluation id
                // is reset to -1 afterwards, the lesson id by LessonInfoFrag once the lesson opens,
                // so each opens only once. With nothing pending, the loading view is just hidden.
                if (SharedPreference.getEnterLessonID(getActivity()) != -1) {
                    uihandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The pending lesson is read from the lesson cache by id; enterLesson
                            // ignores a null result.
                            enterLesson(SharedPreference.getLesson(SharedPreference.getEnterLessonID(getActivity()), getActivity()));
                        }
                    }, 1000);
                } else if (SharedPreference.getEnterEvalID(getActivity()) != -1) {
                    uihandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openEval();
                            if (getActivity() != null && getActivity() instanceof MainBase) {
                                ((MainBase) getActivity()).hideLoading();
                            }
                            SharedPreference.setEnterEvalID(getActivity(), -1);
                        }
                    }, 1000);
                } else {
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null && getActivity() instanceof MainBase) {
                                ((MainBase) getActivity()).hideLoading();
                            }
                        }
                    });
                }
            }
            // Cleared only after the setup above has run without an exception.
            needDownload = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new layout manager and adapter on each call. The adapter receives this fragment
     * along with the current lesson list.
     */
    protected void updateLessonList() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        lesson_list.setLayoutManager(llm);
        lesson_list.setAdapter(new LessonListAdapter(getActivity(), this, course.getLessons()));
    }

    /**
     * A null lesson, for example one missing from the cache, is ignored. Otherwise this screen's
     * views are hidden and the lesson screen replaces the container with a back-stack entry, so
     * going back returns here and backMode can refetch.
     */
    public void enterLesson(Lesson lesson) {
        if (lesson == null)
            return;

        hideAll();
        LessonInfoFrag newFrag = LessonInfoFrag.newInstance(lesson);
        getFragmentManager().beginTransaction().replace(R.id.course_info_box, newFrag, "Lesson Info").addToBackStack(null).commit();
    }

    protected void updateOfflineClearIcon() {
        offline_clear_btn.setVisibility(checkCacheExist() ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true when any lesson has a non-empty subfolder in the course folder. For example,
     * with lessons 5 and 7 and a single file only in folder "7", the result is true; a missing
     * course folder gives false.
     */
    protected boolean checkCacheExist() {
        if (courseFolder.exists()) {
            for (Lesson lesson : course.getLessons()) {
                File lessonFolder = new File(courseFolder, String.valueOf(lesson.getId()));
                if (lessonFolder.exists() && lessonFolder.listFiles().length > 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * A 500 ms decelerating fade-in whose fill-after keeps the view fully opaque once it ends.
     */
    protected void showView() {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setFillAfter(true);
        fadeIn.setDuration(500);

        info_box.setAnimation(fadeIn);
    }

    /**
     * Unbinds the views, drops pending network work, stops the network thread's looper and the
     * course timer, and stops the application's random dialog.
     */
    @Override
    public void onDestroyView() {
        //Unbinding View
        unbinder.unbind();
        if (handler != null) {
            // Removing all callbacks first keeps a queued getCourseInfo or like task from running
            // after the views are unbound.
            handler.removeCallbacksAndMessages(null);
            if (handler.getLooper() != Looper.getMainLooper())
                handler.getLooper().quit();
            // Created on the main thread here, so later posts from events or dialogs reach a live
            // looper instead of the quit one; they then run on the UI thread.
            handler = new Handler();
        }
        try {
            if (courseTimer != null) {
                courseTimer.cancel();
                courseTimer.purge();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        iTrainApplication.getInstance().stopRandDialog();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The offline thread's looper lives for the whole fragment, so it is stopped only here.
        if (offlineHandler != null)
            offlineHandler.getLooper().quit();
        super.onDestroy();
    }

    /**
     * Leaves the screen through the activity's back handling when still attached.
     */
    @OnClick(2131362086)
    public void close() {
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    //Load Course Info again
    @Override
    public void onRefresh() {
        // The spinner started by the swipe is stopped when the response is handled or when the
        // offline path runs.
        needDownload = true;
        handler.post(getCourseInfo);
    }

    /**
     * Builds the normal screen from the cached course, then dims the online-only actions. The
     * dimming must follow setupUI, which resets those alphas to 1.
     */
    protected void setupOfflineUI() {
        setupUI();
        Toast.makeText(getContext(), R.string.PleaseCheckYourInternetConnectionStatus, Toast.LENGTH_SHORT).show();
        handler.post(getCover);
        quiz_btn.setAlpha(.5f);
        quizRecBtn.setAlpha(.5f);
        eval_btn.setAlpha(.5f);
        offline_dl_btn.setAlpha(.5f);
        offline_clear_btn.setAlpha(.5f);
    }

    /**
     * Runs on a background thread and ignores events for other course ids. A response clears
     * offline mode. A successful response with data replaces and caches the course, recomputes
     * lesson completion and redraws the screen. Unusable data offers retry or back; 401 logs out,
     * 403 leaves the screen, and other statuses offer retry. A null response follows the same
     * cached fallback as getCourseInfo.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCourseInfoEvent(CourseInfoEvent event) {
        if (event.getId() == course.getId()) {
            if (event.getResponse() != null) {
                try {
                    Response<BaseResponse> response = event.getResponse();
                    offline = false;
                    if (response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        String data = ResponseHandler.Checker(getContext(), baseResponse);
                        if (data != null) {
                            course = new Gson().fromJson(data, Course.class);
                            makeCourseFolder();
                            SharedPreference.setCourse(course.getId(), course, getContext());
                            // Reset before the loop so an earlier false does not stick. For
                            // example, three lessons with one incomplete give false, and an empty
                            // lesson list gives true.
                            allLessonCompleted = true;
                            for (Lesson lesson : course.getLessons()) {
                                if (!lesson.getCompleted())
                                    allLessonCompleted = false;
                            }
                            // The cover loads through the network handler, which re-posts the
                            // image load to the UI thread.
                            handler.post(getCover);
                            uihandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setupUI();
                                    if (refresh != null && refresh.isRefreshing())
                                        refresh.setRefreshing(false);
                                }
                            });
                        } else {
                            uihandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.errorDialog(getContext(), getString(R.string.ServerReturnDataError), new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            handler.post(getCourseInfo);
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

                    } else {
                        // An expired session shows a toast and logs out. A 403 status means the
                        // user may not join this course, so the screen is closed.
                        if (response.code() == 401) {
                            try {
                                uihandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((MainBase) getActivity()).logoutAction();
                        } else if (response.code() == 403) {
                            uihandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), R.string.DonothavepermissiontojointhisCourse, Toast.LENGTH_SHORT).show();
                                    getActivity().onBackPressed();
                                }
                            });
                        } else {
                            uihandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.connectionFail(getContext(), new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            handler.post(getCourseInfo);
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

                } catch (Exception e) {
                    e.printStackTrace();
                    // After any exception, everything still queued on the network handler is
                    // dropped, including pending reloads and like requests.
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                }

            } else {
                if (refresh != null && refresh.isRefreshing())
                    refresh.setRefreshing(false);

                // Same cached fallback as in getCourseInfo, but the null check happens before
                // posting, and leaving the screen requires an attached activity.
                if (!offline) {
                    offline = true;
                    course = SharedPreference.getCourse(course.getId(), getContext());
                    if (course != null) {
                        makeCourseFolder();
                        uihandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setupOfflineUI();
                            }
                        });
                    } else {
                        if(getActivity() != null) {
                            uihandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getActivity().onBackPressed();
                                }
                            });
                        }
                    }
                }

                // If connectivity has returned, the user can retry the fetch or leave.
                if (NetworkUtil.isConnectedOrConnecting(getContext())) {
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.connectionFail(getContext(), new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    handler.post(getCourseInfo);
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

    /**
     * Runs on the main thread, so the loading view and the timer can be updated directly. Loading
     * is hidden for every result for this course, including failures.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCourseTotalOnScreenTimeEvent(CourseTotalOnScreenTimeEvent event) {
        if (event.getId() == course.getId()) {
            main.hideLoading();
            if (event.getResponse() != null) {
                try {
                    Response<BaseResponse> response = event.getResponse();
                    if (response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        String data = ResponseHandler.Checker(getContext(), baseResponse);
                        Timber.d("onCourseTotalOnScreenTimeEvent data:%s", data);
                        if (data != null) {
                            CourseTotalOnScreenTime result = new Gson().fromJson(data, CourseTotalOnScreenTime.class);

                            // The application timer is configured first and then seeded with the
                            // server's total duration, so the per-second display started last
                            // begins from that total.
                            iTrainApplication.getInstance().setupCourseTimer(course.continualAuthentication, course.completed);
                            iTrainApplication.getInstance().setCourseTimer(result.totalDuration);
                            setupCourseTimer();
                        }
                    } else {
                        // Only a 401 status is acted on, by logging out; other failures leave the
                        // timer display unstarted.
                        if (response.code() == 401) {
                            try {
                                uihandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((MainBase) getActivity()).logoutAction();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
