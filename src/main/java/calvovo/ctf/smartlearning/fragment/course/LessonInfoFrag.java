/*
 * Shows one lesson and reacts to the background works it starts. A looper thread built in
 * onCreateView owns handler. getLessonInfo is posted there and either enqueues LessonInfoWork or,
 * offline, falls back to the cached lesson. The answer returns through EventBus as a
 * LessonInfoEvent, which replaces lesson, caches it in SharedPreference and rebuilds the page with
 * setupUI on the main thread. User actions (attachments, video, quiz, discussion, scorm, offline
 * download, check-in) go through MainBase or WorkManager. Their results come back as events or
 * through onActivityResult, and most of them post getLessonInfo again. EventBus registration spans
 * onStart to onStop, and onDestroyView stops the video, the timers and the looper thread.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCMainActivity;
import calvovo.ctf.smartlearning.activity.base.MainBase;
import calvovo.ctf.smartlearning.adapter.ItemListAdapter;
import calvovo.ctf.smartlearning.application.iTrainApplication;
import calvovo.ctf.smartlearning.data.Attachment;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Item;
import calvovo.ctf.smartlearning.data.Lesson;
import calvovo.ctf.smartlearning.data.Quiz;
import calvovo.ctf.smartlearning.customview.ImageViewer;
import calvovo.ctf.smartlearning.customview.PDFViewer;
import calvovo.ctf.smartlearning.customview.VideoPlayer;
import calvovo.ctf.smartlearning.events.CheckOutLessonEvent;
import calvovo.ctf.smartlearning.events.EnrollLessonEvent;
import calvovo.ctf.smartlearning.events.Lesson2FACheckedEvent;
import calvovo.ctf.smartlearning.events.LessonForceUpdateEvent;
import calvovo.ctf.smartlearning.events.LessonInfoEvent;
import calvovo.ctf.smartlearning.events.OnAttachmentUpdateEvent;
import calvovo.ctf.smartlearning.events.OnQuizEvent;
import calvovo.ctf.smartlearning.fragment.QRCaptureFrag;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.fragment.course.discussion.TopicsFrag;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.GlideApp;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.FileUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.CheckInLessonWork;
import calvovo.ctf.smartlearning.works.LessonInfoWork;
import calvovo.ctf.smartlearning.works.QuizWork;
import calvovo.ctf.smartlearning.works.ScormInfoWork;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * The lesson page, opened from a lesson row of CourseInfoFrag. It lists the lesson's items and
 * attachments (ItemListAdapter) and opens them: PDFs in PDFViewer, images in ImageViewer, web
 * links (".uris" files) in WebFrag, videos in the cover VideoPlayer, and video, quiz and scorm
 * items through MainBase. It also offers the lesson quiz, its attempts, its discussion, offline
 * download and the check-in button. Loading follows CourseInfoFrag: a looper thread ("handler")
 * enqueues LessonInfoWork and the result comes back as a LessonInfoEvent; offline, the cached
 * lesson is shown.
 */
public class LessonInfoFrag extends RootFrag implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * True while a lesson video plays in the cover player. The course tab does not unwind its
     * stack while it is set.
     */
    public static boolean playing = false;

    protected View v;
    protected Unbinder unbinder;
    /**
     * handler posts to networkThread's looper; uiHandler (RootFrag) posts to the main thread.
     */
    public Handler handler;
    /**
     * The thread whose looper handler posts to; it runs until onDestroyView quits that looper.
     */
    protected Thread networkThread;
    /**
     * The works enqueued here never return a value directly; each answers through an EventBus
     * event handled further down.
     */
    protected WorkManager workManager;
    public KeyTools keyTools;
    /**
     * Replaced whole by every fresh or cached copy; setupUI reads every view's content from it.
     */
    protected Lesson lesson;
    /**
     * True while the cached lesson is shown instead of server data.
     */
    public boolean offline = false;
    protected File courseFolder;
    protected File lessonFolder;
    /**
     * Rebuilt by updateItemList on each setupUI; the event handlers only call notifyDataSetChanged
     * on it.
     */
    protected ItemListAdapter adapter;
    /**
     * Ticks each second from onCreateView until onDestroyView cancels it.
     */
    protected Timer lessonTimer;
    protected TimerTask lessonTimerTask;
    protected Toast toast;

    // ---- views bound by LessonInfoFrag_ViewBinding ----
    protected TextView title;
    protected View btnBox;
    protected TextView topTitle;
    protected TextView description;
    protected TextView date;
    protected LinearLayout task_container;
    protected RecyclerView task_grid;
    protected NestedScrollView lesson_scroll;
    protected ImageView finish_icon;
    protected LinearLayout quiz_btn;
    protected LinearLayout quizRecBtn;
    protected VideoPlayer cover_video;
    protected Button offline_dl_btn;
    protected ImageView cover_image;
    protected Button offline_clear_btn;
    protected SwipeRefreshLayout refresh;
    protected LinearLayout hide_box;
    protected Button checkin_btn;
    /**
     * The lesson's main box. It hides RootFrag.main (the host MainBase), which is reached here
     * through getActivity().
     */
    protected View main;
    protected CardView scormLaunchBox;
    protected TextView timerText;

    /**
     * Online, enqueues LessonInfoWork for the lesson id; the result arrives as a LessonInfoEvent.
     * Offline, it falls back once to the cached lesson.
     */
    public Runnable getLessonInfo = new Runnable() {
        @Override
        public void run() {
            // Connectivity is checked each time this runs on the network thread, so a refresh
            // while disconnected also ends in showCachedLesson.
            if (NetworkUtil.isConnectedOrConnecting(getContext())) {
                Data data = new Data.Builder()
                        .putInt("id", lesson.getId()).build();
                // The work is not waited for; its answer arrives in onLessonInfoEvent, which
                // matches it by lesson id.
                workManager.enqueue(new OneTimeWorkRequest.Builder(LessonInfoWork.class).setInputData(data).build());
            } else {
                showCachedLesson();
            }
        }
    };

    /**
     * The lesson travels as a Serializable under "Info", like OfflineLessonInfoFrag.
     */
    public static LessonInfoFrag newInstance(Lesson lesson) {
        LessonInfoFrag f = new LessonInfoFrag();
        Bundle args = new Bundle();
        args.putSerializable("Info", lesson);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lesson must be in the arguments under "Info", as newInstance puts it; without a
        // bundle this line throws.
        lesson = (Lesson) getArguments().getSerializable("Info");
        keyTools = KeyTools.getInstance(getContext());
        workManager = WorkUtil.get();
        // The folder is made at once, so attachment downloads and checkCacheExist have a place
        // before the first load finishes.
        makeLessonFolder();
        // The lesson a link asked for is open now, so it is entered only once.
        if (SharedPreference.getEnterLessonID(getActivity()) != -1) {
            SharedPreference.setEnterLessonID(getActivity(), -1);
            if (getActivity() instanceof MainBase)
                ((MainBase) getActivity()).hideLoading();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.lesson_info_layout, container, false);
        unbinder = ButterKnife.bind(this, v);

        // The timer starts before uiHandler is set. Its first tick comes a second later, and any
        // tick that finds uiHandler null does nothing.
        setupLessonTimer();
        refresh.setOnRefreshListener(this);
        v.findViewById(R.id.lesson_discussion_btn).setOnClickListener(view -> openDiscussion(false));
        v.findViewById(R.id.lesson_ask_btn).setOnClickListener(view -> openDiscussion(true));
        // Created on the main thread, so it posts to the main looper; the network thread, the
        // timer and the event handlers all rely on it for view changes.
        uiHandler = new Handler();

        // The thread prepares its own looper, publishes handler, then asks the main thread to show
        // the spinner and post the first load. handler stays null until the thread gets that far,
        // which is why other callers check it.
        networkThread = new Thread() {
            public void run() {
                try {
                    Looper.prepare();
                    handler = new Handler();
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refresh.setRefreshing(true);
                            handler.post(getLessonInfo);
                            // Half a second after the first load is posted, the page is scrolled
                            // back to the top; lesson_scroll is null-checked because the views may
                            // be gone by then.
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (lesson_scroll != null)
                                        lesson_scroll.scrollTo(0, 0);
                                }
                            }, 500);
                        }
                    });
                    // Blocks here serving handler's queue until onDestroyView quits the looper.
                    Looper.loop();
                } catch (Throwable t) {
                    // An error inside the thread ends it and is only logged; posts to handler are
                    // no longer served after that.
                    Log.e("ContentValues", "halted due to an error", t);
                }
            }
        };
        networkThread.start();
        return v;
    }

    /**
     * Lesson files live under filesDir/courseId/lessonId, the folder OfflineDownloadFrag and
     * MainBase.singleThreadAttachmentDownload use.
     */
    protected void makeLessonFolder() {
        try {
            // For example, course 12 and lesson 345 give filesDir/12/345. mkdirs also creates the
            // course folder and does nothing when both already exist.
            courseFolder = new File(getContext().getFilesDir(), String.valueOf(lesson.getCourseId()));
            lessonFolder = new File(courseFolder, String.valueOf(lesson.getId()));
            lessonFolder.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the course on-screen seconds kept by the application, each second, like
     * CourseInfoFrag.setupCourseTimer. The label turns green at the course's minimum duration.
     */
    protected void setupLessonTimer() {
        lessonTimer = new Timer();
        lessonTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Does nothing until onCreateView has set uiHandler.
                if (uiHandler == null)
                    return;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (timerText != null) {
                                // With no lesson, course or minimum duration, the label stays
                                // hidden and no time is shown.
                                Integer minimum = lesson != null && lesson.getCourse() != null ? lesson.getCourse().minimumDuration : null;
                                if (minimum == null) {
                                    timerText.setVisibility(View.INVISIBLE);
                                    return;
                                }
                                if (timerText.getVisibility() != View.VISIBLE)
                                    timerText.setVisibility(View.VISIBLE);
                                int sec = iTrainApplication.getInstance().getCourseSec();
                                timerText.setText(Utilities.getMMSSfromSS(sec));
                                // For example, with a minimum of 600, the label turns green on the
                                // first tick where the application's count reaches 600 and is
                                // never set back afterwards.
                                if (sec >= minimum)
                                    timerText.setBackgroundResource(R.drawable.green_round_btn);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // First run after one second, then every second, on the Timer's own thread, which is why
        // the view work is posted to uiHandler.
        lessonTimer.schedule(lessonTimerTask, 1000, 1000);
    }

    /**
     * Falls back to the cached copy of the lesson once per offline stretch. Without a cached copy
     * the screen is left.
     */
    protected void showCachedLesson() {
        // This is called from the network thread or the event thread, so the spinner is stopped
        // through uiHandler.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (refresh != null && refresh.isRefreshing())
                    refresh.setRefreshing(false);
            }
        });
        // offline keeps repeated loads while disconnected from rebuilding the page and toasting
        // again; any server answer in onLessonInfoEvent clears it.
        if (!offline) {
            offline = true;
            // Read on the calling background thread; onLessonInfoEvent keeps this cache filled
            // through SharedPreference.setLesson.
            final Lesson cached = SharedPreference.getLesson(lesson.getId(), getContext());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cached != null) {
                        lesson = cached;
                        setupOfflineUI();
                    } else if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the page from lesson on the UI thread. Any exception is only printed.
     */
    protected void setupUI() {
        try {
            main.setVisibility(View.VISIBLE);
            title.setText(lesson.getTitle());
            topTitle.setText(lesson.getTitle());
            description.setText(lesson.getDescription());
            // Only the part before the first space is kept, so a value that carries a time shows
            // its date alone.
            String start = lesson.getStartDate() != null ? lesson.getStartDate().split(" ")[0] : "";
            String end = lesson.getEndDate() != null ? lesson.getEndDate().split(" ")[0] : "";
            // With no end date only the start shows; otherwise the label reads "start - end".
            date.setText(end.equals("") ? start : start + " - " + end);
            finish_icon.setImageResource(lesson.getCompleted() ? R.drawable.icon_course_finished : R.drawable.icon_finished_false);

            // The cover image is left as it is while a video plays in the cover.
            if (lesson.getIconUrl() != null && !lesson.getIconUrl().equals("") && !playing) {
                GlideApp.with(getActivity()).load(lesson.getIconUrl()).centerCrop().placeholder(R.color.ctf_grey)
                        .fallback(R.color.ctf_grey).transition(DrawableTransitionOptions.withCrossFade()).into(cover_image);
            }

            // The lesson quiz and its attempts are offered only when the lesson has a quiz.
            boolean hasQuiz = lesson.getQuizId() != null;
            quiz_btn.setVisibility(hasQuiz ? View.VISIBLE : View.GONE);
            quizRecBtn.setVisibility(hasQuiz ? View.VISIBLE : View.GONE);
            // Alphas are reset to full because setupOfflineUI dims them after calling this, and a
            // later online load must undo that.
            quiz_btn.setAlpha(1.0f);
            quizRecBtn.setAlpha(1.0f);
            offline_dl_btn.setAlpha(1.0f);
            btnBox.setAlpha(1.0f);
            // The scorm box shows only when the lesson has a scorm id, and the check-in button
            // only when the lesson's check-in flag is set.
            scormLaunchBox.setVisibility(lesson.getScormId() != null ? View.VISIBLE : View.GONE);
            checkin_btn.setVisibility(lesson.getButtonCheckIn() ? View.VISIBLE : View.GONE);
            // btnBox shows only when the lesson has a discussion.
            btnBox.setVisibility(lesson.getDiscussion() != null ? View.VISIBLE : View.GONE);
            hide_box.setVisibility(View.VISIBLE);

            updateItemList();
            updateOfflineClearIcon();
            // needDownload is a RootFrag field; onRefresh sets it and a completed rebuild clears
            // it.
            needDownload = false;
        } catch (Exception e) {
            // A failure stops the rebuild at the step that threw, leaving the views set so far.
            e.printStackTrace();
        }
    }

    /**
     * Same page with the online-only buttons dimmed.
     */
    protected void setupOfflineUI() {
        setupUI();
        // The dimming is applied after setupUI, which would otherwise reset it to full.
        showAToast(R.string.PleaseCheckYourInternetConnectionStatus);
        quiz_btn.setAlpha(.5f);
        quizRecBtn.setAlpha(.5f);
        offline_dl_btn.setAlpha(.5f);
        btnBox.setAlpha(.5f);
    }

    protected void updateItemList() {
        // Missing lists count as empty. The items box hides when there are no items, but the
        // attachments are still handed to the adapter.
        List<Item> items = lesson.getItems() != null ? lesson.getItems() : new ArrayList<Item>();
        List<Attachment> attachments = lesson.getAttachments() != null ? lesson.getAttachments() : new ArrayList<Attachment>();
        task_container.setVisibility(items.size() > 0 ? View.VISIBLE : View.GONE);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        task_grid.setLayoutManager(llm);
        // Nested scrolling is off, so the list moves with lesson_scroll rather than scrolling on
        // its own.
        task_grid.setNestedScrollingEnabled(false);
        adapter = new ItemListAdapter(getActivity(), this, items, attachments, lessonFolder);
        task_grid.setAdapter(adapter);
    }

    protected void updateOfflineClearIcon() {
        offline_clear_btn.setVisibility(checkCacheExist() ? View.VISIBLE : View.GONE);
    }

    protected boolean checkCacheExist() {
        // The clear button shows only when the lesson folder holds at least one entry; a missing
        // folder, or one that listFiles cannot read, counts as no cache.
        return lessonFolder != null && lessonFolder.exists() && lessonFolder.listFiles() != null && lessonFolder.listFiles().length > 0;
    }

    /**
     * Opens an attachment of the lesson. open is true for a tap on the row and false for the
     * download button, which only fetches the file. The file is fetched and decrypted into the
     * lesson folder by MainBase.fileEncryptedDownload, whose callback runs on MainBase's network
     * thread, so the viewer is opened through uiHandler.
     */
    public void openAttachment(final Attachment attachment, final Item item, final TextView loadingText, final ImageButton icon, final boolean open) {
        // Only a MainBase host can fetch files; with any other host, or none, the tap does
        // nothing.
        if (getActivity() == null || !(getActivity() instanceof MainBase))
            return;
        final MainBase mainBase = (MainBase) getActivity();
        // A null type is treated as "", which matches no viewer in showAttachment.
        final String type = attachment.getType() != null ? attachment.getType() : "";

        // Videos with a stream are played without downloading the file.
        if (open && type.contains("video") && attachment.getStreamUrl() != null && NetworkUtil.isConnectedOrConnecting(getContext())) {
            playVideo(attachment, item, attachment.getStreamUrl());
            return;
        }

        // Without open, the callback stays null and the file is only fetched.
        Runnable callback = null;
        if (open) {
            callback = new Runnable() {
                @Override
                public void run() {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Looks for the fetched file under the attachment's name inside the
                            // lesson folder.
                            showAttachment(attachment, item, new File(lessonFolder, attachment.getName()));
                        }
                    });
                }
            };
        }
        // loadingText and icon are the row's own views, handed to MainBase along with the target
        // folder.
        mainBase.fileEncryptedDownload(attachment, lessonFolder, loadingText, icon, callback);
    }

    /**
     * Picks the viewer by the attachment's MIME type, or by the ".uris" name for web links.
     */
    protected void showAttachment(Attachment attachment, Item item, File file) {
        if (getActivity() == null)
            return;
        try {
            String type = attachment.getType() != null ? attachment.getType() : "";
            String name = attachment.getName() != null ? attachment.getName() : "";
            // A web link file is read as text, and its first non-blank line is taken as the url.
            if (name.endsWith(".uris") || type.contains("uri-list")) {
                String url = readFirstLine(file);
                // BOCMainActivity's openWebView also receives the attachment; other hosts get only
                // the url.
                if (url != null && getActivity() instanceof BOCMainActivity) {
                    ((BOCMainActivity) getActivity()).openWebView(url.trim(), attachment);
                } else if (url != null) {
                    ((MainBase) getActivity()).openWebView(url.trim());
                }
            } else if (type.contains("pdf")) {
                PDFViewer.make(getActivity(), file, attachment, item).show();
            } else if (type.contains("image")) {
                ImageViewer.makeViewer(getActivity(), file, attachment).show();
            } else if (type.contains("video")) {
                playVideo(attachment, item, file.getAbsolutePath());
            } else {
                // Any other type is only reported as downloaded.
                showAToast(R.string.FileDownloaded);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String readFirstLine(File file) {
        // try-with-resources closes the reader on every path.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().equals(""))
                    return line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null for an empty, blank or unreadable file, in which case no page opens.
        return null;
    }

    /**
     * Plays a lesson video in the cover player. Progress is reported by VideoPlayer; questions tied
     * to the video are fetched with QuizWork and handed over in onQuizEvent.
     */
    protected void playVideo(Attachment attachment, Item item, String url) {
        try {
            cover_image.setVisibility(View.GONE);
            cover_video.setVisibility(View.VISIBLE);
            cover_video.setAttachment(attachment);
            cover_video.setItem(item);
            // Fast-forward is allowed only when the lesson sets it to true; null counts as false.
            cover_video.setAllowVideoFastForward(lesson.allowVideoFastForward != null && lesson.allowVideoFastForward);
            // The player gets a prepared call for this attachment, built with the secure headers.
            cover_video.setAttachmentCall(APIService.get().Attachment(HeaderBuilder.SecureHeader(getContext()), attachment.getId()));
            // The previous video's questions are cleared so onQuizEvent can attach the ones for
            // this video.
            cover_video.quiz = null;
            // Questions are fetched only for attachments with a quizID; onQuizEvent matches the
            // answer to this attachment.
            if (attachment.quizID != null) {
                Data data = new Data.Builder().putInt("id", attachment.quizID).build();
                workManager.enqueue(new OneTimeWorkRequest.Builder(QuizWork.class).setInputData(data).build());
            }
            cover_video.setUp(url, false, attachment.getName());
            cover_video.startPlayLogic();
            // Set after playback starts. onPause and onDestroyView read it to save progress, and
            // setupUI reads it to leave the cover alone.
            playing = true;
            // As in WebFrag: the continual-authentication check runs while the lesson video plays.
            iTrainApplication.getInstance().setupRandDialog();
            iTrainApplication.getInstance().displayCheckDialogFirstTime(cover_video);
            lesson_scroll.scrollTo(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when leaving the lesson page: the video position is reported, playback pauses and the
     * study timers stop.
     */
    public void pauseVideoAndStopAllTimerAndSaveVideo() {
        try {
            // Progress is reported only while a video plays, but the application timers are
            // stopped on every call.
            if (cover_video != null && playing) {
                cover_video.updateVideoProgress();
                cover_video.pauseVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        playing = false;
        iTrainApplication.getInstance().stopAllTimer();
    }

    public void openVideoActivity(Item item) {
        // The cover video is paused and saved before MainBase opens the item's video elsewhere.
        pauseVideoAndStopAllTimerAndSaveVideo();
        ((MainBase) getActivity()).openVideoActivity(item, this);
    }

    public void openQuiz() {
        if (NetworkUtil.isConnectedOrConnecting(getContext())) {
            // Without a quiz id the tap does nothing.
            if (lesson.getQuizId() != null) {
                pauseVideoAndStopAllTimerAndSaveVideo();
                ((MainBase) getActivity()).openQuiz(lesson.getQuizId(), this);
            }
        } else if (!offline) {
            // Disconnected but not yet marked offline: a load is posted, which lands in
            // showCachedLesson and switches the page to the cached copy. Once offline is set, only
            // a toast is shown.
            handler.post(getLessonInfo);
        } else {
            showAToast(R.string.DeviceinOfflineMode);
        }
    }

    public void openAttempt() {
        if (NetworkUtil.isConnectedOrConnecting(getContext())) {
            // Attempts need both the quiz id and the quiz object from the lesson.
            if (lesson.getQuizId() != null && lesson.getQuiz() != null) {
                pauseVideoAndStopAllTimerAndSaveVideo();
                ((MainBase) getActivity()).openAttempt(lesson.getQuiz());
            }
        } else if (!offline) {
            handler.post(getLessonInfo);
        } else {
            showAToast(R.string.DeviceinOfflineMode);
        }
    }

    /**
     * The lesson's discussion: its topics over the page, or with ask the new-topic form, whose
     * result (701) reloads the lesson.
     */
    public void openDiscussion(boolean ask) {
        if (NetworkUtil.isConnectedOrConnecting(getContext())) {
            if (lesson.getDiscussion() != null) {
                pauseVideoAndStopAllTimerAndSaveVideo();
                // ask opens MainBase's reply form for the discussion id, with this fragment as the
                // result target. Otherwise TopicsFrag replaces the main container and is added to
                // the back stack, so back returns here.
                if (ask)
                    ((MainBase) getActivity()).openReply(lesson.getDiscussion().getId(), this);
                else
                    getFragmentManager().beginTransaction().replace(R.id.activity_main,
                            TopicsFrag.newInstance(lesson.getDiscussion()), "Topics").addToBackStack(null).commit();
            }
        } else if (!offline) {
            handler.post(getLessonInfo);
        } else {
            showAToast(R.string.DeviceinOfflineMode);
        }
    }

    /**
     * Launches the lesson's scorm module the way ItemListAdapter launches a scorm item: a
     * ScormInfoWork whose result opens ScormWebPlayer through MainBase.onScormInfo. The item id is
     * the lesson item that carries this scorm, or 0 if none does.
     */
    public void scormLaunch() {
        // Without a scorm id, or without a connection, the tap does nothing.
        if (lesson.getScormId() == null || !NetworkUtil.isConnectedOrConnecting(getContext()))
            return;
        // Stays 0 when no item matches. For example, scorm id 7 and an item whose content type
        // contains "Scorm", with contentId 7 and id 31, give itemID 31; if several items match,
        // the last one wins.
        int itemID = 0;
        if (lesson.getItems() != null) {
            for (Item item : lesson.getItems()) {
                if (item.getContentType() != null && item.getContentType().contains("Scorm")
                        && item.getContentId() != null && item.getContentId().intValue() == lesson.getScormId().intValue()) {
                    itemID = item.id;
                }
            }
        }
        // The cover video is saved and the timers stopped before the scorm player takes over.
        pauseVideoAndStopAllTimerAndSaveVideo();
        Data inputData = new Data.Builder()
                .putInt("id", lesson.getScormId())
                .putInt("itemID", itemID)
                .build();
        workManager.enqueue(new OneTimeWorkRequest.Builder(ScormInfoWork.class).setInputData(inputData).build());
    }

    public void downloadOfflineFile() {
        if (NetworkUtil.isConnectedOrConnecting(getContext())) {
            ((MainBase) getActivity()).openOfflineDownloadManager(this, lesson);
        } else if (!offline) {
            handler.post(getLessonInfo);
        } else {
            showAToast(R.string.DeviceinOfflineMode);
        }
    }

    /**
     * Receives the attachments picked in OfflineDownloadFrag and downloads them one by one.
     */
    public void selectedDownload(List<Attachment> attachments) {
        // With nothing to fetch, or no host, there is no download and no "Done" toast.
        if (attachments == null || attachments.size() == 0 || getActivity() == null)
            return;
        ((MainBase) getActivity()).singleThreadAttachmentDownload(attachments, new Runnable() {
            @Override
            public void run() {
                try {
                    // The callback refreshes the clear button and the rows so newly fetched files
                    // show.
                    updateOfflineClearIcon();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    showAToast(R.string.Done);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void clearOffline() {
        new MaterialDialog.Builder(getContext()).title(R.string.RemoveCache).content(R.string.DoYouWantToRemoveAllTheCache)
                .positiveText(R.string.Confirm).negativeText(R.string.Dismiss)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The whole lesson folder is deleted, and makeLessonFolder recreates it
                        // empty so later downloads have a place.
                        FileUtil.deleteFolder(lessonFolder);
                        makeLessonFolder();
                        showAToast(R.string.CacheCleared);
                        updateOfflineClearIcon();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                }).show();
    }

    /**
     * Check-in goes through a QR scan: the scanner gets "checkin" followed by the lesson id and
     * enqueues CheckInLessonWork once a code is read.
     */
    public void checkin() {
        // For example, lesson 42 gives the token "checkin42", which QRCaptureFrag parses back to
        // 42.
        QRCaptureFrag newFrag = QRCaptureFrag.newInstance("checkin" + lesson.getId());
        // Added to the back stack, so the scanner's close pops back to this page.
        getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.activity_main, newFrag, "CheckOn").commit();
    }

    /**
     * A long press checks in directly, without the scan.
     */
    public void cheat() {
        Data input = new Data.Builder().putInt("id", lesson.getId()).build();
        // Enqueues the same work the scanner would; the answer arrives in onCheckIn.
        workManager.enqueue(new OneTimeWorkRequest.Builder(CheckInLessonWork.class).setInputData(input).build());
        showAToast(R.string.Checking_in);
    }

    public void close() {
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    /**
     * Shows one toast at a time: a new message replaces the one on screen.
     */
    public void showAToast(int resId) {
        try {
            if (toast != null)
                toast.cancel();
            toast = Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Marks that the lesson should be reloaded; setupUI clears the mark after a rebuild.
        needDownload = true;
        // handler is null until the network thread has started, and a swipe before that loads
        // nothing.
        if (handler != null)
            handler.post(getLessonInfo);
    }

    /**
     * Quiz (803), discussion (701) and offline download (100) results reload the lesson.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                case 701:
                case 803:
                    // setBack runs before the reload for each of the three codes; any other
                    // request code, or a result that is not OK, is ignored.
                    setBack();
                    if (handler != null)
                        handler.post(getLessonInfo);
                    break;
            }
        }
    }

    @Override
    public void updateUI() {
        // While the cached copy is shown, updateUI does not retry; a swipe or one of the actions
        // does.
        if (handler != null && !offline)
            handler.post(getLessonInfo);
    }

    @Override
    public void setMainBox() {
        // Hands this page's main view to RootFrag's mainbox field.
        mainbox = main;
    }

    @Override
    public String getTitle() {
        try {
            topTitle.setText(lesson.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lesson.getTitle();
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
    public void onStart() {
        super.onStart();
        // Registered only while started, so events posted while the page is stopped never reach
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen saves the video position and stops the timers.
        pauseVideoAndStopAllTimerAndSaveVideo();
    }

    @Override
    public void onDestroyView() {
        pauseVideoAndStopAllTimerAndSaveVideo();
        try {
            // The player is released only after its progress was reported by the call above.
            if (cover_video != null)
                cover_video.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        unbinder.unbind();
        // Clears pending posts and quits the network thread's looper, which ends the thread. A
        // main-thread handler is then put in place, so later posts of getLessonInfo from dialogs
        // or events run on the main thread instead of hitting null.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // The main looper must never be quit; after a second onDestroyView the handler is
            // already a main-thread one.
            if (handler.getLooper() != Looper.getMainLooper())
                handler.getLooper().quit();
            handler = new Handler();
        }
        try {
            if (lessonTimer != null) {
                // cancel stops further ticks; purge drops the cancelled task from the timer's
                // queue.
                lessonTimer.cancel();
                lessonTimer.purge();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ends the re-authentication checks that playVideo started.
        iTrainApplication.getInstance().stopRandDialog();
        super.onDestroyView();
    }

    /**
     * Delivered on a background thread, so every view change goes through uiHandler. Events for
     * other lessons are ignored.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onLessonInfoEvent(LessonInfoEvent event) {
        // Answers for other lessons are ignored; for example, an answer for lesson 7 is dropped
        // while this page shows lesson 8.
        if (lesson == null || event.getId() != lesson.getId())
            return;
        // A null response stands for a failed call and takes the cached-lesson path.
        if (event.getResponse() == null) {
            showCachedLesson();
            return;
        }
        try {
            Response<BaseResponse> response = event.getResponse();
            // Any answer from the server ends offline mode, so a later disconnect falls back to
            // the cache again.
            offline = false;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (refresh != null && refresh.isRefreshing())
                        refresh.setRefreshing(false);
                }
            });
            if (response.isSuccessful()) {
                // A null from Checker leads to the error dialog, which offers a retry or leaving
                // the page.
                String data = ResponseHandler.Checker(getContext(), response.body());
                if (data != null) {
                    final Lesson fresh = new Gson().fromJson(data, Lesson.class);
                    // The course id is kept when the response leaves it out, so the folder stays
                    // the same.
                    if (fresh.getCourseId() == null)
                        fresh.setCourseId(lesson.getCourseId());
                    if (fresh.getCourse() == null)
                        fresh.setCourse(lesson.getCourse());
                    // The cache is written before the page is rebuilt, so the next offline open
                    // shows this copy.
                    SharedPreference.setLesson(fresh.getId(), fresh, getContext());
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // lesson is swapped on the main thread, where setupUI reads it.
                            lesson = fresh;
                            // The folder is remade because the fresh lesson's course or lesson id
                            // decides its path.
                            makeLessonFolder();
                            setupUI();
                        }
                    });
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.errorDialog(getContext(), getString(R.string.ServerReturnDataError), new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    handler.post(getLessonInfo);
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
            } else if (response.code() == 401) {
                // A 401 ends the session: a toast is shown, then MainBase logs the user out.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                    }
                });
                ((MainBase) getActivity()).logoutAction();
            } else if (response.code() == 403) {
                // A 403 means no access to this lesson: a toast is shown and the page closes.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.DonothavepermissiontojointhisCourse, Toast.LENGTH_SHORT).show();
                        getActivity().onBackPressed();
                    }
                });
            } else {
                // Any other status offers a retry, which posts getLessonInfo again, or leaving the
                // page.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.connectionFail(getContext(), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                handler.post(getLessonInfo);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An attachment refreshed by AttachmentWork or by the cover player replaces its copy in the
     * lesson, so the rows show the new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachmentUpdate(OnAttachmentUpdateEvent event) {
        try {
            if (event.response == null || !event.response.isSuccessful() || lesson.getAttachments() == null)
                return;
            String data = ResponseHandler.Checker(getContext(), event.response.body());
            if (data == null)
                return;
            Attachment updated = new Gson().fromJson(data, Attachment.class);
            List<Attachment> attachments = lesson.getAttachments();
            for (int i = 0; i < attachments.size(); i++) {
                // Every attachment with the updated id is replaced. The ids are compared as ints
                // because == on Integer objects compares references, which fails for values above
                // 127.
                if (attachments.get(i).getId().intValue() == updated.getId().intValue()) {
                    attachments.set(i, updated);
                }
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The questions of the video being played (QuizWork), shown by the cover player at their
     * second.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuizEvent(OnQuizEvent event) {
        try {
            if (event.response == null || !event.response.isSuccessful() || cover_video == null)
                return;
            String data = ResponseHandler.Checker(getContext(), event.response.body());
            if (data == null)
                return;
            Quiz quiz = new Gson().fromJson(data, Quiz.class);
            // The questions are used only if they belong to the video still in the player, so an
            // answer for an earlier video is dropped.
            if (cover_video.attachment != null && cover_video.attachment.quizID != null
                    && quiz.getId() != null && quiz.getId().intValue() == cover_video.attachment.quizID.intValue()) {
                cover_video.quiz = quiz;
                cover_video.setQuiz();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The re-authentication prompt pauses the cover video; a passed check resumes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLesson2FAChecked(Lesson2FACheckedEvent event) {
        try {
            // Resumes only while a lesson video is marked as playing.
            if (playing && cover_video != null)
                cover_video.resumeVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted by ScormWebPlayer after the scorm progress was saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLessonForceUpdate(LessonForceUpdateEvent event) {
        // Reloads the lesson so the saved scorm progress shows on the page.
        setBack();
        if (handler != null)
            handler.post(getLessonInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckIn(EnrollLessonEvent event) {
        // Check-in answers for other lessons are ignored. A success reloads the lesson, a 401 logs
        // out, and anything else, including a missing response, shows the failure toast.
        if (lesson == null || event.getId() != lesson.getId())
            return;
        if (event.getResponse() != null && event.getResponse().isSuccessful()) {
            showAToast(R.string.CheckedinLesson);
            if (handler != null)
                handler.post(getLessonInfo);
        } else if (event.getResponse() != null && event.getResponse().code() == 401) {
            ((MainBase) getActivity()).logoutAction();
        } else {
            showAToast(R.string.Lessoncheckinfail);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckOut(CheckOutLessonEvent event) {
        // Follows the same rules as onCheckIn, for the checkout work the scanner enqueues.
        if (lesson == null || event.getId() != lesson.getId())
            return;
        if (event.getResponse() != null && event.getResponse().isSuccessful()) {
            showAToast(R.string.CheckedoutLesson);
            if (handler != null)
                handler.post(getLessonInfo);
        } else if (event.getResponse() != null && event.getResponse().code() == 401) {
            ((MainBase) getActivity()).logoutAction();
        } else {
            showAToast(R.string.Lessoncheckoutfail);
        }
    }
}
