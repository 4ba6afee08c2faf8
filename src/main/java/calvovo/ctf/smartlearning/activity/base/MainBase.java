/*
 * Serves as the shared base for the app's main screen activity. Subclasses supply the views
 * through the abstract getters, and this class runs the tab pager, toolbar and bottom navigation,
 * and lays full-screen fragments over the activity_main container. Network and file work runs on a
 * dedicated thread with its own Looper, reached through handler, and view changes go back through
 * uihandler. EventBus events such as CourseForceOpenEvent reach it on background threads only
 * between onStart and onStop. The force-open chain leads from a scanned link or an id, through
 * lesson, evaluation or course fetches, to forceOpenCourse(Course).
 */
package calvovo.ctf.smartlearning.activity.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.OnClick;
import butterknife.Setter;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import devlight.io.library.ntb.NavigationTabBar;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.activity.BOCLogin;
import calvovo.ctf.smartlearning.adapter.MainPagerAdapter;
import calvovo.ctf.smartlearning.application.iTrainApplication;
import calvovo.ctf.smartlearning.data.Attachment;
import calvovo.ctf.smartlearning.data.Attempt;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Course;
import calvovo.ctf.smartlearning.data.Evaluation;
import calvovo.ctf.smartlearning.data.Item;
import calvovo.ctf.smartlearning.data.Lesson;
import calvovo.ctf.smartlearning.data.MockExam;
import calvovo.ctf.smartlearning.data.Quiz;
import calvovo.ctf.smartlearning.data.Scorm;
import calvovo.ctf.smartlearning.data.Topic;
import calvovo.ctf.smartlearning.data.User;
import calvovo.ctf.smartlearning.data.Version;
import calvovo.ctf.smartlearning.events.CourseForceOpenEvent;
import calvovo.ctf.smartlearning.events.CurrentUserEvent;
import calvovo.ctf.smartlearning.events.EvalForceOpenEvent;
import calvovo.ctf.smartlearning.events.LessonForceOpenEvent;
import calvovo.ctf.smartlearning.events.RefreshTokenEvent;
import calvovo.ctf.smartlearning.events.ScormInfoEvent;
import calvovo.ctf.smartlearning.fragment.BOCSettingFrag;
import calvovo.ctf.smartlearning.fragment.CacheManagerFrag;
import calvovo.ctf.smartlearning.fragment.LanguageSettingFrag;
import calvovo.ctf.smartlearning.fragment.LearningLogFrag;
import calvovo.ctf.smartlearning.fragment.NotificationFrag;
import calvovo.ctf.smartlearning.fragment.ProfileFrag;
import calvovo.ctf.smartlearning.fragment.QRCaptureFrag;
import calvovo.ctf.smartlearning.fragment.QRResultFrag;
import calvovo.ctf.smartlearning.fragment.ResetPasswordFrag;
import calvovo.ctf.smartlearning.fragment.RootFrag;
import calvovo.ctf.smartlearning.fragment.WebFrag;
import calvovo.ctf.smartlearning.fragment.course.CourseFrag;
import calvovo.ctf.smartlearning.fragment.course.CourseListFrag;
import calvovo.ctf.smartlearning.fragment.course.EvalFrag;
import calvovo.ctf.smartlearning.fragment.course.LessonInfoFrag;
import calvovo.ctf.smartlearning.fragment.course.OfflineDownloadFrag;
import calvovo.ctf.smartlearning.fragment.course.RecommendFrag;
import calvovo.ctf.smartlearning.fragment.course.ScormWebPlayer;
import calvovo.ctf.smartlearning.fragment.course.discussion.DiscussionReplyFrag;
import calvovo.ctf.smartlearning.fragment.course.quiz.QuizFrag;
import calvovo.ctf.smartlearning.fragment.course.quiz.QuizRecordFrag;
import calvovo.ctf.smartlearning.fragment.course.video.VideoFrag;
import calvovo.ctf.smartlearning.fragment.qrcheckin.UserQRFrag;
import calvovo.ctf.smartlearning.networking.APIService;
import calvovo.ctf.smartlearning.networking.GlideApp;
import calvovo.ctf.smartlearning.networking.HTTP;
import calvovo.ctf.smartlearning.networking.HeaderBuilder;
import calvovo.ctf.smartlearning.networking.NetworkUtil;
import calvovo.ctf.smartlearning.networking.requestbody.CountingRequestBody;
import calvovo.ctf.smartlearning.util.Convert;
import calvovo.ctf.smartlearning.util.DialogUtil;
import calvovo.ctf.smartlearning.util.FileUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.LocaleHelper;
import calvovo.ctf.smartlearning.util.ResponseHandler;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.Utilities;
import calvovo.ctf.smartlearning.util.VideoConverter;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.CourseInfoWork;
import calvovo.ctf.smartlearning.works.CurrentUserWork;
import calvovo.ctf.smartlearning.works.EvalInfoWork;
import calvovo.ctf.smartlearning.works.LessonInfoWork;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public abstract class MainBase extends AppCompatActivity implements ConnectionClassManager.ConnectionClassStateChangeListener, CountingRequestBody.Listener {

    /**
     * Static, so every instance shares it: it reflects the most recent onStart or onStop call of
     * any MainBase, true after a start and false after a stop.
     */
    public static boolean active;
    /**
     * Tag for the Log calls in this class, including the network thread's crash log and the
     * download progress lines.
     */
    private static final String TAG = "ContentValues";
    /**
     * Obtained in onCreate. It encrypts outgoing notification payloads, supplies the device public
     * key sent with them, and decrypts the refreshed token in onTokenRefresh.
     */
    protected KeyTools keyTools;
    /**
     * ButterKnife setter that backMode applies through ViewCollections.set to each view of
     * getToolbarBtns, with index being the view's position in that list. Mode 1 hides the first
     * view and shows the rest, mode 2 shows only the first, mode 3 shows all and mode 4 hides all;
     * any other value leaves visibility as it was. With three buttons and mode 1, button 0 becomes
     * GONE and buttons 1 and 2 VISIBLE.
     */
    protected final Setter<View, Integer> BACK_MODE = (view, value, index) -> {
        switch (value) {
            case 1:
                if (index == 0)
                    view.setVisibility(View.GONE);
                else
                    view.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (index == 0)
                    view.setVisibility(View.VISIBLE);
                else
                    view.setVisibility(View.GONE);
                break;
            case 3:
                view.setVisibility(View.VISIBLE);
                break;
            case 4:
                view.setVisibility(View.GONE);
                break;
        }
    };
    /**
     * Bound to networkThread's Looper, so each Runnable posted here runs on that one background
     * thread, one after another in posting order. Attachment downloads, notification sends and
     * user fetches therefore queue behind each other.
     */
    protected Handler handler;
    /**
     * Created in onCreate on the main thread, so it posts to the main Looper. Background code,
     * including the EventBus handlers, goes through it for every view, toast and dialog change.
     */
    protected Handler uihandler;
    /**
     * Started in onCreate and kept running by Looper.loop; it is the thread that handler posts to.
     */
    protected Thread networkThread;
    /**
     * Holds the last Runnable built by singleThreadAttachmentDownload; each call replaces it.
     */
    protected Runnable downloadTask;
    protected Version version;
    protected MainPagerAdapter pagerAdapter;
    /**
     * Replaced by each successful reply parsed in onCurrentUser, which also saves it through
     * SharedPreference.setUser; it stays null until the first such reply.
     */
    protected User currentUser;
    protected WorkManager workManager;
    /**
     * onBackPressed calls backToProtVideo on it when it is set; this class itself does not assign
     * it.
     */
    protected OrientationUtils orientationUtils;
    public RootFrag lastShowRootFrag;
    /**
     * Current toolbar mode, 1 to 4 as BACK_MODE reads it. backMode writes it, and the pager
     * listener reads it back from the course tab's root fragment when that tab is selected.
     */
    protected int backMode = 1;
    /**
     * Title that backMode remembers in mode 2, and in mode 3 on the course tab. The pager listener
     * restores it when the user returns to the course tab in either mode.
     */
    protected String backModeTitle = "";
    /**
     * File or folder being produced while the cancellable loading shows. cancelAllTransmission
     * deletes it and resets this field to null.
     */
    protected File convertingTarget;
    /**
     * Cancel flag for singleThreadAttachmentDownload. It is reset to false when a batch starts,
     * set to true by cancelAllTransmission, and polled between chunks and between attachments.
     */
    protected boolean interceptDownload = false;
    /**
     * Tab models in the order home, notification, profile as built by buildNavBarModel. setupBadge
     * therefore finds the notification badge at index getNotification(), which is 1 here.
     */
    protected ArrayList<NavigationTabBar.Model> models = new ArrayList<>();

    /**
     * setupMainUI, onActivityResult for code 900 and onCurrentUser after a failed reply post this
     * to handler. Offline it does nothing and does not reschedule itself, so the user is fetched
     * again only when one of those triggers fires.
     */
    protected Runnable getCurrentUser = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtil.isConnectedOrConnecting(MainBase.this)) {
                workManager.enqueue(new OneTimeWorkRequest.Builder(CurrentUserWork.class).build());
            }
        }
    };

    /**
     * Sets up both handlers before any subclass code can post to them. The network thread has to
     * create its own Handler, so the main thread blocks on a one-shot latch until that assignment
     * has been made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleHelper.onCreate(this);
        APIService.setRetrofit(null);
        uihandler = new Handler();
        keyTools = KeyTools.getInstance(this);
        // Registering makes ConnectionClassManager call onBandwidthStateChange while sampling
        // runs. showLoading, hideLoading and the batch download start and stop the sampling.
        ConnectionClassManager.getInstance().register(this);
        workManager = WorkUtil.get();
        // The network thread counts this down once, right after it assigns handler.
        final CountDownLatch handlerReady = new CountDownLatch(1);
        networkThread = new Thread() {
            public void run() {
                try {
                    Looper.prepare(); //Initialize Looper
                    // handler is assigned here, on the new thread, so it is bound to this thread's
                    // Looper rather than the main one. onCreate waits for it below, so onResume
                    // and setupMainUI never find it null.
                    handler = new Handler();
                    handlerReady.countDown();
                    Looper.loop(); //Keep the Thread alive
                } catch (Throwable t) {
                    Log.e(TAG, "halted due to an error", t);
                }
            }
        };
        networkThread.start();
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Fetches the server's version record on each onResume and compares its minimum Android
     * version with the value in currentVersion. A minVersion of 35 against 34 shows the update
     * dialog; 34 or lower does nothing. A missing body or field throws inside onResponse and is
     * only printed, and a failed call is ignored.
     */
    public void checkMinVersion() {
        try {
            Call<Version> call = APIService.get().Version();
            call.enqueue(new Callback<Version>() {
                @Override
                public void onResponse(Call<Version> call, Response<Version> response) {
                    int currentVersion = 34;
                    try {
                        int minVersion = response.body().bocl.android.minVersion;
                        if (minVersion > currentVersion) {
                            String url = response.body().bocl.android.url;
                            uihandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Built on the main thread through uihandler. Neither back nor
                                    // an outside touch cancels the dialog, and its only button
                                    // opens the server-given url with ACTION_VIEW.
                                    new MaterialDialog.Builder(MainBase.this)
                                            .title(R.string.UpdateRequired)
                                            .content(R.string.ThereisanupdateavailableDoyouwanttoinstalltheupdate)
                                            .positiveText(R.string.OpenPlayStore)
                                            .canceledOnTouchOutside(false)
                                            .cancelable(false)
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                                    i.setData(Uri.parse(url));
                                                    startActivity(i);
                                                }
                                            })
                                            .build()
                                            .show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<Version> call, Throwable t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows num as the badge on the notification tab and as the launcher icon count. Zero or a
     * negative num hides the tab badge and clears the icon count. The tab part is skipped when the
     * subclass has no notification tab (index -1). If models has fewer entries than that index,
     * models.get throws, and the catch then skips the ShortcutBadger call too.
     */
    public void setupBadge(int num) {
        try {
            if (num > 0) {
                if (getNotification() != -1 && models != null) {
                    models.get(getNotification()).setBadgeTitle(String.valueOf(num));
                    models.get(getNotification()).updateBadgeTitle(String.valueOf(num));
                    models.get(getNotification()).showBadge();
                }
                ShortcutBadger.applyCount(this, num);
            } else {
                if (getNotification() != -1 && models != null)
                    models.get(getNotification()).hideBadge();
                ShortcutBadger.removeCount(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the pager to the notification tab and asks its fragment to reload, but only when
     * that tab exists and a connection is up. The cast requires the adapter item at
     * getNotification() to be a NotificationFrag; anything else throws and is swallowed.
     */
    protected void openNotification() {
        try {
            if (getNotification() != -1 && NetworkUtil.isConnectedOrConnecting(this)) {
                getMainPager().setCurrentItem(getNotification());
                NotificationFrag frag = (NotificationFrag) pagerAdapter.getItem(getNotification());
                frag.updateNotifications();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Push value comes from the delivered intent: 900 shows a badge of 1 and 901 jumps to the
     * notification tab. A value of 0, which is also the default when the extra is absent, does
     * neither.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        switch (intent.getIntExtra("Push", 0)) {
            case 900:
                setupBadge(1);
                break;
            case 901:
                openNotification();
                break;
        }
        // The default is true, so an intent without this extra also refreshes the profile and
        // course tabs; only an explicit false skips them.
        if (intent.getBooleanExtra("NetworkConnectivity", true)) {
            ProfileFrag pFrag = (ProfileFrag) pagerAdapter.getItem(getProfile());
            pFrag.updateUI();
            CourseFrag frag = (CourseFrag) pagerAdapter.getItem(getCourseList());
            frag.updateUI();
        }
        super.onNewIntent(intent);
    }

    public void forceOpenCourse(Course course) {
        // The loop here, and the Home tab's own when the page changes, ends only once
        // onBackPressed has removed every child; onBackPressed does nothing while the loading
        // view shows.
        hideLoading();
        if (getMainPager().getCurrentItem() != getCourseList())
            getMainPager().setCurrentItem(getCourseList());
        RootFrag frag = (RootFrag) pagerAdapter.getItem(getCourseList());
        while (frag.getChildFrag() != null) {
            onBackPressed();
        }
        // This is the same object as frag. The cast requires the course tab's root to be a
        // CourseFrag, and OpenCourse runs only once that root has no child left.
        CourseFrag courseFrag = (CourseFrag) frag;
        courseFrag.OpenCourse(course);
    }

    /**
     * Follows the same steps as forceOpenCourse(Course): hide the loading view so back presses
     * take effect, switch to the course tab, pop it to its root, then let CourseFrag open the
     * topic's discussion.
     */
    public void forceOpenDiscussion(Topic topic) {
        hideLoading();
        if (getMainPager().getCurrentItem() != getCourseList())
            getMainPager().setCurrentItem(getCourseList());
        RootFrag frag = (RootFrag) pagerAdapter.getItem(getCourseList());
        while (frag.getChildFrag() != null) {
            onBackPressed();
        }
        CourseFrag courseFrag = (CourseFrag) frag;
        courseFrag.forceOpenDiscussion(topic);
    }

    /**
     * Lays a WebFrag over the whole activity_main container and puts the transaction on the back
     * stack, so back removes it again. A call made while a fragment tagged "WebView" exists is
     * ignored, which keeps a double tap from stacking two copies.
     */
    public void openWebView(String url) {
        if (getSupportFragmentManager().findFragmentByTag("WebView") == null) {
            WebFrag newFrag = WebFrag.newInstance(url);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "WebView")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Uses the same overlay pattern as openWebView, keyed by the "Scorm" tag. onBackPressed also
     * looks up that tag so that back presses go to the player first.
     */
    public void openScormPlayer(Scorm scorm, int itemID) {
        if (getSupportFragmentManager().findFragmentByTag("Scorm") == null) {
            ScormWebPlayer newFrag = ScormWebPlayer.newInstance(scorm, itemID);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "Scorm")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Runs on an EventBus background thread. A successful HTTP reply goes through
     * ResponseHandler.Checker, and only a non-null payload is parsed as Scorm and opened at the
     * event's item id. A 401 shows the session-expired toast on the UI thread and logs out. Other
     * statuses, and events whose request did not succeed, change nothing visible.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onScormInfo(ScormInfoEvent e) {
        if (e.getIsSuccess()) {
            if (e.getResponse().isSuccessful()) {
                BaseResponse response = e.getResponse().body();
                String data = ResponseHandler.Checker(this, response);
                if (data != null) {
                    Gson gson = new Gson();
                    openScormPlayer(gson.fromJson(data, Scorm.class), e.getItemID());
                }
            } else if (e.getResponse().code() == 401) {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainBase.this, R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                logoutAction();
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Handles back in priority order and stops at the first layer that takes it: video full-window
     * mode, the VideoFrag past panel, the SCORM player, then tab navigation. On the course,
     * management or check-in tab, the fragment back stack is popped and setBack is called on the
     * deepest child of that tab's root. On any other tab, for example the notification tab at
     * index 1, back opens the logout confirmation.
     */
    @Override
    public void onBackPressed() {
        try {
            // Any rotation made for video is undone before the full-window check.
            if (orientationUtils != null)
                orientationUtils.backToProtVideo();
            if (GSYVideoManager.backFromWindowFull(this)) {
                // Leaving GSY full-window playback uses up this back press and forces portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }
            if (getSupportFragmentManager().findFragmentByTag("VideoActivity") != null && getSupportFragmentManager().findFragmentByTag("VideoActivity") instanceof VideoFrag) {
                VideoFrag frag = (VideoFrag) getSupportFragmentManager().findFragmentByTag("VideoActivity");
                if (frag.isShowingPast()) {
                    frag.hidePast();
                    return;
                }
            }
            if (getSupportFragmentManager().findFragmentByTag("Scorm") != null && getSupportFragmentManager().findFragmentByTag("Scorm") instanceof ScormWebPlayer) {
                ScormWebPlayer frag = (ScormWebPlayer) getSupportFragmentManager().findFragmentByTag("Scorm");
                frag.onBackPressed();
                return;
            }
            if (getLoading().getVisibility() != View.VISIBLE) {
                if (getMainPager().getCurrentItem() == getCourseList()) {
                    // super.onBackPressed lets the fragment back stack pop its top entry, for
                    // example an overlay added by one of the open methods below. Only after that
                    // pop does the walk look for the deepest attached child.
                    super.onBackPressed();
                    RootFrag frag = (RootFrag) pagerAdapter.getItem(getCourseList());
                    while (frag.getChildFrag() != null)
                        frag = frag.getChildFrag();
                    frag.setBack();
                } else if (getMainPager().getCurrentItem() == getManagement()) {
                    super.onBackPressed();
                    RootFrag frag = (RootFrag) pagerAdapter.getItem(getManagement());
                    while (frag.getChildFrag() != null)
                        frag = frag.getChildFrag();
                    frag.setBack();
                } else if (getMainPager().getCurrentItem() == getCheckInOut()) {
                    super.onBackPressed();
                    RootFrag frag = (RootFrag) pagerAdapter.getItem(getCheckInOut());
                    while (frag.getChildFrag() != null)
                        frag = frag.getChildFrag();
                    frag.setBack();
                } else
                    logout();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs each time the activity comes back to the foreground. It requests any missing
     * permissions again, marks a refresh in preferences, asks the application to refresh the token
     * and checks the minimum version again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        askForPermission();
        SharedPreference.setRefresh(MainBase.this, true);
        // When the stored flag asks for it, the notification tab opens about one second later. The
        // delay runs on the network thread and the tab switch is posted to the UI thread. The flag
        // is cleared from the network thread, so each setting triggers this once.
        if (SharedPreference.getOpenNotification(this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            openNotification();
                        }
                    });
                    SharedPreference.setOpenNotification(false, MainBase.this);
                }
            }, 1000);
        }
        iTrainApplication.getInstance().refreshToken();
        checkMinVersion();
    }

    /*-----------------------------------Notification-----------------------------------*/

    public void sendNotification(String uid, String title, String description, String url) {
        // Sends a notification to user uid from the network thread. The JSON payload is encrypted
        // with keyTools, and the device public key is added as device_key. The loading view closes
        // on either outcome; success and failure are only logged.
        Runnable sendNotification = new Runnable() {
            @Override
            public void run() {
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                });
                // A JSONException only shows the JSON error dialog. The request is still sent,
                // with whatever fields were added before the failure.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", title);
                    jsonObject.put("description", description);
                    jsonObject.put("url", url);
                } catch (JSONException e) {
                    DialogUtil.jsonError(MainBase.this);
                    e.printStackTrace();
                }
                // device_key is added to the encrypted payload map before conversion, so the map
                // that encrypt returns must accept new entries.
                Map<String, String> dataMap = keyTools.encrypt(jsonObject.toString());
                dataMap.put("device_key", keyTools.getPublicKey());
                // Retrofit's enqueue returns at once, so the network thread is free for other work
                // while the request is in flight.
                Call<BaseResponse> call = APIService.get().NotifyUser(HeaderBuilder.SecureHeader(MainBase.this), uid, Convert.mapToBody(dataMap));
                call.enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        uihandler.post(MainBase.this::hideLoading);
                        if (response.isSuccessful()) {
                            Log.e("Notification", "SENT");
                        }
                        Log.e("Notification", "SENT " + response.code());
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        uihandler.post(MainBase.this::hideLoading);
                        Log.e("Notification", "FAIL");
                        t.printStackTrace();
                    }
                });
            }
        };
        handler.post(sendNotification);
    }

    /*-----------------------------------Video Activity-----------------------------------*/

    public void showCancellableLoadingForVideo(File target) {
        // Shows the cancellable loading view and records target, so that cancelling through
        // cancelAllTransmission deletes this partly written file or folder.
        DialogUtil.loading(getCancelableLoading(), true);
        convertingTarget = target;
    }

    /**
     * The text goes to speed view index 1, the one paired with the cancellable loading. While
     * bandwidth sampling runs, onBandwidthStateChange overwrites it with speed readings.
     */
    public void showCancellableLoadingForVideo(String loadingText) {
        DialogUtil.loading(getCancelableLoading(), true);
        getNetworkSpeedText()[1].setText(loadingText);
    }

    /**
     * Hides the cancellable loading view and clears its text; convertingTarget keeps its value.
     */
    public void hideCancellableLoadingForVideo() {
        DialogUtil.loading(getCancelableLoading(), false);
        getNetworkSpeedText()[1].setText("");
    }

    /**
     * Acts only when the subclass returns a toolbar. The action bar then shows only its custom
     * view, with title, home icon and up arrow all turned off; the title text goes to
     * getToolbarTitle instead.
     */
    public void setupToolbar() {
        if (getToolbar() != null) {
            setSupportActionBar(getToolbar());
            ActionBar ab = getSupportActionBar();
            ab.setDisplayShowTitleEnabled(false); //Display the Title of Activity or Not
            ab.setDisplayShowHomeEnabled(false);//Display the Home Button/Logo or Not
            ab.setDisplayShowCustomEnabled(true);//Display the Custom View or Not
            ab.setDisplayHomeAsUpEnabled(false);//Display the Back Button or Not
        }
    }

    /**
     * ButterKnife binds this to the toolbar back button, which then behaves exactly like the
     * system back key.
     */
    @OnClick(R.id.toolbar_back_btn)
    public void backBtn() {
        onBackPressed();
    }

    /**
     * Upload progress callback from CountingRequestBody; this class ignores the values.
     */
    @Override
    public void onRequestProgress(long bytesWritten, long contentLength) {

    }

    /**
     * Handles the current-user reply on an EventBus background thread. A successful payload
     * replaces currentUser, is saved to preferences, and sets the badge from the unread count on
     * the UI thread. A 401 ends the session through logoutAction.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onCurrentUser(CurrentUserEvent e) {
        if (e.getConnectionSuccess()) {
            Response<BaseResponse> response = e.getResponse();
            if (response.isSuccessful()) {
                BaseResponse baseResponse = response.body();
                String data = ResponseHandler.Checker(this, baseResponse);
                if (data != null) {
                    Gson gson = new Gson();
                    currentUser = gson.fromJson(data, User.class);
                    SharedPreference.setUser(currentUser, this);
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setupBadge(currentUser.getUnreadNotificationsCount());
                        }
                    });
                }
            } else if (response.code() == 401) {
                try {
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainBase.this, R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                logoutAction();
            } else {
                // Any other status, like a failed connection below, reposts getCurrentUser after
                // HTTP.getRetryDelay(). There is no retry counter, so this repeats for as long as
                // the server keeps failing.
                handler.postDelayed(getCurrentUser, HTTP.getRetryDelay());
            }
        } else {
            uihandler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
            // A reply that never arrived is retried on the same delay as a bad status.
            handler.postDelayed(getCurrentUser, HTTP.getRetryDelay());
        }
    }

    /*-----------------------------------Permission-----------------------------------*/

    protected void askForPermission() {
        // The permission list and request code are shared with LoginBase. The request is made only
        // when at least one permission is missing, so a fully granted app shows no prompt on
        // resume.
        if (!hasPermissions(LoginBase.PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, LoginBase.PERMISSIONS, LoginBase.REQUEST_PERMISSIONS);
        }
    }

    /**
     * Returns true below Android 6, for a null list and for an empty one, because runtime grants
     * exist only from M on. Otherwise it returns false at the first permission not granted.
     */
    protected boolean hasPermissions(String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /*-----------------------------------EventBus-----------------------------------*/
    @Override
    public void onStart() {
        // Registering here and unregistering in onStop limits event delivery to the started state.
        // None of the subscribers here is sticky, so events posted while the activity is stopped
        // never reach it.
        super.onStart();
        active = true;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles RefreshTokenEvent on an EventBus background thread. A successful body holds an IV
     * and encrypted data; keyTools decrypts them, and a non-empty result becomes the new token.
     * Any other HTTP status, such as 500, logs out, while a failed connection leaves the old token
     * in place.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onTokenRefresh(RefreshTokenEvent e) {
        if (e.getConnectionSuccess()) {
            Response<BaseResponse> response = e.getResponse();
            Timber.d("onTokenRefresh Code:%s", response.code());
            if (response.isSuccessful()) {
                BaseResponse baseResponse = response.body();
                String data = keyTools.decrypt(baseResponse.getIv(), baseResponse.getData(), this);
                if (data != null && !data.equals("")) {
                    try {
                        iTrainApplication.getInstance().setToken(data);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                logoutAction();
            }
        }
    }

    /**
     * Every call to finish() shows the logout confirmation instead of closing the screen. Code
     * that must really close the activity calls superFinish.
     */
    @Override
    public void finish() {
        logout();
    }

    public void superFinish() {
        super.finish();
    }

    /**
     * Asks for confirmation first. Only the positive button logs out; Dismiss just closes the
     * dialog.
     */
    protected void logout() {
        new MaterialDialog.Builder(this)
                .title(R.string.Logout)
                .content(R.string.Areyousureyouwouldliketologoutthesystem)
                .negativeText(R.string.Dismiss)
                .positiveText(R.string.Logout)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        logoutAction();
                    }
                })
                .build()
                .show();
    }

    /**
     * Ends the session and goes back to the login screen. It stops the application's timers,
     * deletes FileUtil.baseFolder and clears stored preferences. It then starts BOCLogin with
     * Refresh false and closes through superFinish, which skips the dialog that finish() would
     * show. Background event handlers call it as well as the logout dialog.
     */
    public void logoutAction() {
        iTrainApplication.getInstance().stopAllTimer();
        FileUtil.deleteFolder(FileUtil.baseFolder);
        SharedPreference.logout(this);
        // Glide requires clearDiskCache to run off the main thread, so it is queued on the network
        // thread and may still be running after this activity has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                GlideApp.get(MainBase.this).clearDiskCache();
            }
        });
        Intent intent = new Intent();
        intent.setClass(this, BOCLogin.class);
        intent.putExtra("Refresh", false);
        startActivity(intent);
        superFinish();
    }

    /**
     * Bandwidth sampling runs exactly while the main loading view shows. That sampling is what
     * feeds onBandwidthStateChange and speed text index 0.
     */
    public void showLoading() {
        DialogUtil.loading(getLoading(), true);
        DeviceBandwidthSampler.getInstance().startSampling();
    }

    /**
     * Clears speed text 0 so that an old reading does not appear the next time loading shows.
     */
    public void hideLoading() {
        DialogUtil.loading(getLoading(), false);
        DeviceBandwidthSampler.getInstance().stopSampling();
        getNetworkSpeedText()[0].setText("");
    }

    /**
     * Opens a QuizFrag for quiz id over the whole screen, with target set to receive its result
     * under request code 600. Only one fragment tagged "Quiz" is allowed at a time, and the quiz,
     * MCQ and mock-exam openers below all share that tag.
     */
    public void openQuiz(int id, Fragment target) {
        if (getSupportFragmentManager().findFragmentByTag("Quiz") == null) {
            QuizFrag newFrag = QuizFrag.newInstance(id);
            newFrag.setTargetFragment(target, 600);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "Quiz")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Reopens a past attempt in QuizFrag under the same "Quiz" tag; unlike openQuiz, it sets no
     * target fragment.
     */
    public void openQuizRecord(Attempt attempt) {
        if (getSupportFragmentManager().findFragmentByTag("Quiz") == null) {
            QuizFrag newFrag = QuizFrag.newInstance(attempt);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "Quiz")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Opening is skipped while a fragment tagged "Quiz" exists, and the record list itself is
     * added under the tag "Quiz Record".
     */
    public void openAttempt(Quiz quiz) {
        if (getSupportFragmentManager().findFragmentByTag("Quiz") == null) {
            QuizRecordFrag newFrag = QuizRecordFrag.newInstance(quiz);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "Quiz Record")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Stops every GSY video first so that playback does not go on behind the quiz. It then opens
     * QuizFrag.newInstance(id, true) with the same tag and request code as openQuiz.
     */
    public void openMCQ(int id, Fragment target) {
        if (getSupportFragmentManager().findFragmentByTag("Quiz") == null) {
            GSYVideoManager.releaseAllVideos();
            QuizFrag newFrag = QuizFrag.newInstance(id, true);
            newFrag.setTargetFragment(target, 600);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "Quiz")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * The mock-exam variant also stops all GSY videos first. It returns its result to target under
     * code 600 and shares the "Quiz" tag.
     */
    public void openMockExam(MockExam mockExam, Fragment target) {
        if (getSupportFragmentManager().findFragmentByTag("Quiz") == null) {
            GSYVideoManager.releaseAllVideos();
            QuizFrag newFrag = QuizFrag.newInstance(mockExam);
            newFrag.setTargetFragment(target, 600);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "Quiz")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Shows a past mock-exam attempt after stopping all GSY videos; it sets no target.
     */
    public void openMockExamPastAttempt(Attempt attempt) {
        if (getSupportFragmentManager().findFragmentByTag("Quiz") == null) {
            GSYVideoManager.releaseAllVideos();
            QuizFrag newFrag = QuizFrag.newInstance(attempt);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "Quiz")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Opens VideoFrag for item, with target under request code 610. onBackPressed looks up the
     * "VideoActivity" tag, and so does onActivityResult for codes 512, 611 and 612.
     */
    public void openVideoActivity(Item item, Fragment target) {
        if (getSupportFragmentManager().findFragmentByTag("VideoActivity") == null) {
            VideoFrag newFrag = VideoFrag.newInstance(item);
            newFrag.setTargetFragment(target, 610);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "VideoActivity")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Acts only on positive ids. The evaluation id is stored with setEnterEvalID, and the course
     * is then requested through forceOpenCourse(int).
     */
    public void forceOpenEval(int eval_id, int course_id) {
        if (eval_id > 0 && course_id > 0) {
            SharedPreference.setEnterEvalID(this, eval_id);
            forceOpenCourse(course_id);
        }
    }

    /**
     * The result arrives later as an EvalForceOpenEvent.
     */
    public void forceOpenEval(int id) {
        // Uses the same id plus force=true input that forceOpenCourse(int) and forceOpenLesson
        // build for their own work classes.
        Data data = new Data.Builder()
                .putInt("id", id)
                .putBoolean("force", true)
                .build();
        workManager.enqueue(new OneTimeWorkRequest.Builder(EvalInfoWork.class).setInputData(data).build());
    }

    /**
     * Runs on an EventBus background thread. On success the evaluation's id is stored and its
     * course is requested, which carries the chain on through forceOpenCourse(int). A 401 ends the
     * session. A 403 and every other status show the same not-yet-passed toast and hide the
     * loading view, and so does an event without a response.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void forceOpenEval(EvalForceOpenEvent e) {
        if (e.getResponse() != null) {
            if (e.getResponse().isSuccessful()) {
                BaseResponse response = e.getResponse().body();
                String data = ResponseHandler.Checker(this, response);
                if (data != null) {
                    Gson gson = new Gson();
                    Evaluation evaluation = gson.fromJson(data, Evaluation.class);
                    SharedPreference.setEnterEvalID(MainBase.this, evaluation.getId());
                    forceOpenCourse(evaluation.getCourseId());
                }
            } else if (e.getResponse().code() == 401) {
                try {
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainBase.this, R.string.SessionExpired, Toast.LENGTH_SHORT).show();
                            hideLoading();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                logoutAction();
            } else if (e.getResponse().code() == 403) {
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainBase.this, R.string.YouCantAccessTheEvaluationBeforePassingTheCourse, Toast.LENGTH_SHORT).show();
                        hideLoading();
                    }
                });
            } else {
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainBase.this, R.string.YouCantAccessTheEvaluationBeforePassingTheCourse, Toast.LENGTH_SHORT).show();
                        hideLoading();
                    }
                });
            }
        } else {
            uihandler.post(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
        }
    }

    /**
     * Opens EvalFrag with fragment as target under request code 801, one "Eval" at a time.
     */
    public void openEval(int id, Fragment fragment) {
        if (getSupportFragmentManager().findFragmentByTag("Eval") == null) {
            EvalFrag newFrag = EvalFrag.newInstance(id);
            newFrag.setTargetFragment(fragment, 801);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "Eval")
                    .addToBackStack(null)
                    .commit();
        }
    }

    public void openLearningLog() {
        if (getSupportFragmentManager().findFragmentByTag("Learning Log") == null) {
            LearningLogFrag newFrag = LearningLogFrag.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "Learning Log")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * The lesson's info fragment becomes the target under request code 100, and a second "Offline
     * Download" screen is not stacked.
     */
    public void openOfflineDownloadManager(LessonInfoFrag frag, Lesson lesson) {
        if (getSupportFragmentManager().findFragmentByTag("Offline Download") == null) {
            OfflineDownloadFrag newFrag = OfflineDownloadFrag.newInstance(lesson);
            newFrag.setTargetFragment(frag, 100);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "Offline Download")
                    .addToBackStack(null)
                    .commit();
        }
    }

    public void openCacheManager() {
        if (getSupportFragmentManager().findFragmentByTag("Cache Manager") == null) {
            CacheManagerFrag newFrag = CacheManagerFrag.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "Cache Manager")
                    .addToBackStack(null)
                    .commit();
        }
    }

    public void openSetting() {
        openSetting(false);
    }

    /**
     * The guard looks for a "Setting" tag, while the fragment is added under "Language Setting".
     * logedin is passed on to LanguageSettingFrag, and the no-argument overload passes false.
     */
    public void openSetting(Boolean logedin) {
        if (getSupportFragmentManager().findFragmentByTag("Setting") == null) {
            LanguageSettingFrag newFrag = LanguageSettingFrag.newInstance(logedin);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "Language Setting")
                    .addToBackStack(null)
                    .commit();
        }
    }

    public void openProfileSetting() {
        if (getSupportFragmentManager().findFragmentByTag("Profile Setting") == null) {
            BOCSettingFrag newFrag = BOCSettingFrag.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "Profile Setting")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Reads the stored user at call time, so it shows whatever SharedPreference.setUser saved
     * last, for example from onCurrentUser.
     */
    public void openUserQR() {
        if (getSupportFragmentManager().findFragmentByTag("User QR") == null) {
            UserQRFrag newFrag = UserQRFrag.newInstance(SharedPreference.getUser(getBaseContext()));
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "User QR")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * The two reply openers differ only in whether a topic id is passed and in the request code:
     * 701 without a topic, 702 with one. onActivityResult forwards both codes to the fragment in
     * activity_main.
     */
    public void openReply(Integer discussionID, Fragment target) {
        if (getSupportFragmentManager().findFragmentByTag("Reply") == null) {
            DiscussionReplyFrag newFrag = DiscussionReplyFrag.newInstance(discussionID);
            newFrag.setTargetFragment(target, 701);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "Reply")
                    .addToBackStack(null)
                    .commit();
        }
    }

    public void openReply(Integer discussionID, Integer topicID, Fragment target) {
        if (getSupportFragmentManager().findFragmentByTag("Reply") == null) {
            DiscussionReplyFrag newFrag = DiscussionReplyFrag.newInstance(discussionID, topicID);
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            newFrag.setTargetFragment(target, 702);
            transaction.replace(R.id.activity_main, newFrag, "Reply")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Starts the course fetch in WorkManager with force=true. Only forceOpenEval(int, int) filters
     * out ids of 0 or below; this method does not.
     */
    public void forceOpenCourse(final int courseID) {
        Data data = new Data.Builder()
                .putInt("id", courseID)
                .putBoolean("force", true)
                .build();
        workManager.enqueue(new OneTimeWorkRequest.Builder(CourseInfoWork.class).setInputData(data).build());
    }

    /**
     * Course reply for the force-open chain, on an EventBus background thread. A successful
     * payload is parsed, cached with SharedPreference.setCourse under its id, and passed to
     * forceOpenCourse(Course) on the UI thread, because that method pops fragments and switches
     * pager pages. Every other outcome hides the loading view: a missing response, a bad status,
     * or a null payload from Checker.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void forceOpenCourse(CourseForceOpenEvent e) {
        if (e.getResponse() == null) {
            uihandler.post(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
        } else {
            if (e.getResponse().isSuccessful()) {
                BaseResponse response = e.getResponse().body();
                String data = ResponseHandler.Checker(this, response);
                if (data != null) {
                    Gson gson = new Gson();
                    Course course = gson.fromJson(data, Course.class);
                    SharedPreference.setCourse(course.getId(), course, this);
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            forceOpenCourse(course);
                        }
                    });
                } else {
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            } else {
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }
        }
    }

    /**
     * putInt unboxes lessonID, so it must not be null. A scanned lesson link goes through three
     * steps: this fetch, then the course fetch requested from
     * forceOpenLesson(LessonForceOpenEvent), then forceOpenCourse(Course).
     */
    public void forceOpenLesson(final Integer lessonID) {
        Data data = new Data.Builder()
                .putInt("id", lessonID)
                .putBoolean("force", true)
                .build();
        workManager.enqueue(new OneTimeWorkRequest.Builder(LessonInfoWork.class).setInputData(data).build());
    }

    /**
     * Lesson reply. The lesson is cached, its id is stored with setEnterLessonID, and its course
     * is requested through forceOpenCourse(int), so the loading view stays up until the course
     * reply comes. Each failure case here hides the loading view.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void forceOpenLesson(LessonForceOpenEvent e) {
        if (e.getResponse() != null) {
            if (e.getResponse().isSuccessful()) {
                BaseResponse response = e.getResponse().body();
                String data = ResponseHandler.Checker(this, response);
                if (data != null) {
                    Gson gson = new Gson();
                    Lesson lesson = gson.fromJson(data, Lesson.class);
                    SharedPreference.setLesson(lesson.getId(), lesson, this);
                    SharedPreference.setEnterLessonID(this, lesson.getId());
                    forceOpenCourse(lesson.getCourseId());
                } else {
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            } else {
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }
        } else {
            uihandler.post(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
        }
    }

    /**
     * Routes a scanned QR text. Text that contains the API host is treated as a deep link; any
     * other text opens QRResultFrag with the raw text. Links are tested for /api/lessons/ first,
     * then /api/courses/, then /api/evaluations/, so a link holding more than one of these takes
     * the first branch that matches. Parsing errors, such as a non-numeric id, are caught and
     * printed.
     */
    public void openScanResult(String result) {
        try {
            if (result.contains(APIService.getHost())) {
                if (result.contains("/api/lessons/")) {
                    showLoading();
                    String[] addr = result.split("/");
                    int pos = Utilities.searchStringArray(addr, "lessons");
                    forceOpenLesson(Integer.valueOf(addr[pos + 1]));
                } else if (result.contains("/api/courses/")) {
                    showLoading();
                    // For ".../api/courses/12" there is no evaluation segment, so course 12 opens.
                    // ".../api/courses/12/evaluation/5" leads to forceOpenEval(5, 12). For
                    // ".../api/courses/12/evaluation" with nothing after it, the evaluation id
                    // falls back to 1.
                    String[] addr = result.split("/");
                    int pos = Utilities.searchStringArray(addr, "courses");
                    int pos_eval = Utilities.searchStringArray(addr, "evaluation");
                    if (pos_eval == -1) {
                        forceOpenCourse(Integer.valueOf(addr[pos + 1]));
                    } else if (addr.length <= (pos_eval + 1)) {
                        // no evaluation id follows "evaluation"
                        forceOpenEval(1, Integer.valueOf(addr[pos + 1]));
                    } else {
                        forceOpenEval(Integer.valueOf(addr[pos_eval + 1]), Integer.valueOf(addr[pos + 1]));
                    }
                } else if (result.contains("/api/evaluations/")) {
                    showLoading();
                    String[] addr = result.split("/");
                    int pos = Utilities.searchStringArray(addr, "evaluations");
                    forceOpenEval(Integer.valueOf(addr[pos + 1]));
                }
            } else {
                // Unlike the other overlays, this one has no tag guard, so every scan that is not
                // a link adds a new result screen to the back stack.
                QRResultFrag newFrag = QRResultFrag.newInstance(result);
                getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.activity_main, newFrag, "Scan Result").commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void openResetPassword() {
        if (getSupportFragmentManager().findFragmentByTag("Reset Password") == null) {
            ResetPasswordFrag newFrag = ResetPasswordFrag.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "Reset Password")
                    .addToBackStack(null)
                    .commit();
        }
    }

    public void openRecommend(Course course) {
        if (getSupportFragmentManager().findFragmentByTag("Recommend") == null) {
            RecommendFrag newFrag = RecommendFrag.newInstance(course);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, newFrag, "Recommend")
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * ConnectionClassManager calls this when the measured quality class changes, and the text
     * update is posted to the UI thread. Both speed views get the same reading. A rate above 0 and
     * below 50 kbit/s, for example 30, adds the check-your-network line; a reading of exactly 0
     * adds nothing.
     */
    @Override
    public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
        uihandler.post(new Runnable() {
            public void run() {
                String speedtext = CommonUtil.getTextSpeed((long) ConnectionClassManager.getInstance().getDownloadKBitsPerSecond());
                getNetworkSpeedText()[0].setText(speedtext);
                getNetworkSpeedText()[1].setText(speedtext);
                if (ConnectionClassManager.getInstance().getDownloadKBitsPerSecond() < 50 && ConnectionClassManager.getInstance().getDownloadKBitsPerSecond() > 0) {
                    getNetworkSpeedText()[0].setText(getNetworkSpeedText()[0].getText() + "\n" + getString(R.string.Pleasecheckyournetworkconnection));
                    getNetworkSpeedText()[1].setText(getNetworkSpeedText()[1].getText() + "\n" + getString(R.string.Pleasecheckyournetworkconnection));
                }
            }
        });
    }

    /**
     * Cancel button for the cancellable loading. interceptDownload is set first so that a running
     * singleThreadAttachmentDownload stops at its next check. cancelAll then aborts every queued
     * and running call on the shared OkHttp client, not only downloads, and any running ffmpeg
     * process is killed. The finally block deletes convertingTarget if it exists, hides the view
     * and stops sampling, even when cancelling threw.
     */
    @OnClick(R.id.cancel_btn)
    public void cancelAllTransmission() {
        try {
            interceptDownload = true;
            HTTP.Client().dispatcher().cancelAll();
            if (VideoConverter.exist())
                VideoConverter.ffmpeg().killRunningProcesses();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (convertingTarget != null && convertingTarget.exists()) {
                FileUtil.deleteFolder(convertingTarget);
            }
            convertingTarget = null;
            DialogUtil.loading(getCancelableLoading(), false);
            DeviceBandwidthSampler.getInstance().stopSampling();
        }
    }

    /**
     * Opens the QR scanner over the screen, one "QR Camera" at a time.
     */
    @OnClick(R.id.qr_checkin_btn)
    public void openQRCamera() {
        if (getSupportFragmentManager().findFragmentByTag("QR Camera") == null) {
            QRCaptureFrag newFrag = QRCaptureFrag.newInstance();
            getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.activity_main, newFrag, "QR Camera").commit();
        }
    }

    /**
     * Pops the course tab to its root. It then either toggles search on an attached CourseListFrag
     * or calls openCourseList(true) on the CourseFrag.
     */
    @OnClick(R.id.search_btn)
    public void openSearch() {
        if (getMainPager().getCurrentItem() != getCourseList())
            getMainPager().setCurrentItem(getCourseList());
        RootFrag frag = (RootFrag) pagerAdapter.getItem(getCourseList());
        while (frag.getChildFrag() != null) {
            onBackPressed();
        }
        CourseFrag courseFrag = (CourseFrag) pagerAdapter.getItem(getCourseList());
        RootFrag fragment = courseFrag.getChildFrag();
        if (fragment != null && fragment instanceof CourseListFrag) {
            CourseListFrag listFag = (CourseListFrag) fragment;
            listFag.toggleSearch();
        } else {
            courseFrag.openCourseList(true);
        }
    }

    /**
     * Downloads and decrypts one attachment into folder, or decrypts a copy already cached, all on
     * the network thread. "Attachment<id>" keeps the bytes exactly as downloaded, IV first, and
     * the file named after the attachment receives the plaintext. Nothing happens when name, key
     * or url is null, or when the name would resolve outside folder. Progress goes to textView
     * when given, otherwise to the main loading view, and callBack runs on the network thread one
     * second after success.
     */
    public void fileEncryptedDownload(final Attachment attachment, final File folder, final TextView textView, final ImageView icon, final Runnable callBack) {
        if (attachment.getName() != null && attachment.getKey() != null && attachment.getUrl() != null
                && isInsideFolder(folder, new File(folder, attachment.getName()))) {
            uihandler.post(new Runnable() {
                @Override
                public void run() {
                    if (textView == null)
                        showLoading();
                    else
                        DialogUtil.loading(textView, true);
                }
            });
            // Because the cached copy is named by id, it stays apart from the decrypted file even
            // when two attachments share a display name.
            final File internalFile = new File(folder, "Attachment" + attachment.getId());
            final File target = new File(folder, attachment.getName());
            if (!target.exists())
                target.getParentFile().mkdirs();
            // Offline path, also taken once a cached copy exists. A plaintext file that already
            // exists is reused as it is; otherwise KeyTools.decryptFile rebuilds it from the
            // cached copy using the attachment key. Without a cached copy there is nothing to
            // decrypt, and the file-not-exist error shows.
            Runnable decrypt_file = new Runnable() {
                @Override
                public void run() {
                    uihandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (textView != null)
                                DialogUtil.loading(textView, true);
                        }
                    });
                    try {
                        if (internalFile.exists()) {
                            if (target.exists()) {
                                uihandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (textView != null)
                                            DialogUtil.loading(textView, false);
                                        if (callBack != null)
                                            handler.postDelayed(callBack, 1000);
                                        else
                                            Toast.makeText(MainBase.this, R.string.FileDownloaded, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                target.getParentFile().mkdirs();
                                FileInputStream source = new FileInputStream(internalFile);
                                if (KeyTools.decryptFile(attachment.getKey(), source, target, MainBase.this)) {
                                    uihandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (textView != null)
                                                DialogUtil.loading(textView, false);
                                            if (callBack != null)
                                                handler.postDelayed(callBack, 1000);
                                            else
                                                Toast.makeText(MainBase.this, R.string.FileDownloaded, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    uihandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (textView != null)
                                                DialogUtil.loading(textView, false);
                                            DialogUtil.errorDialog(MainBase.this, getString(R.string.FileDecryptionError));
                                        }
                                    });
                                }
                                source.close();
                            }
                        } else {
                            uihandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (textView != null)
                                        DialogUtil.loading(textView, false);
                                    DialogUtil.errorDialog(MainBase.this, getString(R.string.FileNotExist));
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        uihandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (textView != null)
                                    DialogUtil.loading(textView, false);
                                DialogUtil.errorDialog(MainBase.this, getString(R.string.FileDecryptionError));
                            }
                        });
                    }
                }
            };
            // Online path. If a cached copy exists, it goes straight to decrypt_file after a
            // one-second delay on the network thread. Otherwise the body is streamed once and
            // written twice: raw into the cached copy, and through the cipher into the plaintext
            // file.
            Runnable download_file = new Runnable() {
                @Override
                public void run() {
                    if (!internalFile.exists()) {
                        uihandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (textView == null)
                                    showLoading();
                                else
                                    DialogUtil.loading(textView, true);
                            }
                        });
                        Request request = new Request.Builder().url(attachment.getUrl()).build();
                        okhttp3.Call call = HTTP.Client().newCall(request);
                        try {
                            // execute blocks the network thread, so no other work posted to
                            // handler runs until the download finishes or fails.
                            okhttp3.Response response = call.execute();
                            InputStream is = null;
                            // Both outputs are opened, which creates or empties them, before the
                            // status check; the error path below deletes them again.
                            FileOutputStream ios = new FileOutputStream(internalFile);
                            FileOutputStream eos = new FileOutputStream(target);
                            try {
                                // An error status's body is not the attachment; the catch below
                                // removes both files, so a later call downloads again.
                                if (!response.isSuccessful())
                                    throw new IOException("HTTP " + response.code());
                                long current = 0L;
                                // contentLength covers the whole body, IV included, and current
                                // also counts the IV, so the percentage below compares like with
                                // like.
                                long total = response.body().contentLength();
                                is = response.body().byteStream();

                                BufferedInputStream input = new BufferedInputStream(is);

                                byte data[] = new byte[4096];
                                int count;
                                byte[] iv = new byte[KeyTools.IV_BYTES];
                                // The first KeyTools.IV_BYTES bytes of the body are the IV. They
                                // count toward progress and are copied unchanged into the cached
                                // copy, but they are not fed to the cipher.
                                int len = input.read(iv);
                                current += len;
                                // The attachment key is Base64 text, and its decoded bytes are
                                // used directly as the AES key.
                                final byte[] key = Base64.decode(attachment.getKey().getBytes(), Base64.DEFAULT);
                                SecretKeySpec symKey = new SecretKeySpec(key, "AES");

                                Cipher c = Cipher.getInstance(KeyTools.FILE_CIPHER);
                                c.init(Cipher.DECRYPT_MODE, symKey, new IvParameterSpec(iv));
                                // CipherOutputStream decrypts as it writes, so plaintext reaches
                                // target while the download is still running.
                                CipherOutputStream cos = new CipherOutputStream(eos, c);
                                // Writing the IV first makes the cached copy hold the same bytes,
                                // in the same order, as the network body.
                                ios.write(iv);
                                while ((count = input.read(data)) != -1) {
                                    current += count;
                                    cos.write(data, 0, count);
                                    ios.write(data, 0, count);

                                    Log.e(TAG, "current------>" + current);
                                    final long curr = current;
                                    if (textView != null)
                                        uihandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // With 2048 of 8192 bytes received this shows 25%.
                                                // The multiplication comes before the division so
                                                // that integer division does not round every partial
                                                // value down to 0.
                                                textView.setText(((curr * 100) / total) + "%");
                                            }
                                        });
                                }
                                ios.flush();
                                eos.flush();
                                input.close();
                                cos.flush();
                                // Closing the cipher stream runs the final decryption step and
                                // writes the last block to target, which flush alone does not do.
                                // It also closes eos, and closing it again in the finally block
                                // does no harm.
                                cos.close();
                                uihandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (icon != null)
                                            icon.setImageResource(R.drawable.btn_notes_downloaded);
                                        if (textView != null)
                                            DialogUtil.loading(textView, false);
                                        else
                                            hideLoading();
                                        if (callBack != null)
                                            handler.postDelayed(callBack, 1000);
                                        else
                                            Toast.makeText(MainBase.this, R.string.FileDownloaded, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } catch (Exception e) {
                                internalFile.delete();
                                target.delete();
                                uihandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (textView == null)
                                            hideLoading();
                                        else
                                            DialogUtil.loading(textView, false);
                                        DialogUtil.errorDialog(MainBase.this, getString(R.string.FileDownloadFail));
                                    }
                                });
                                Log.e(TAG, e.toString());
                            } finally {
                                try {
                                    if (is != null)
                                        is.close();
                                    ios.close();
                                    eos.close();
                                } catch (IOException e) {
                                    Log.e(TAG, e.toString());
                                }
                            }
                        } catch (Exception e) {
                            // Reached when execute itself fails, for example with no connection or
                            // when cancelAllTransmission cancels the call, and also when an output
                            // file cannot be opened.
                            e.printStackTrace();
                            uihandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (textView == null)
                                        hideLoading();
                                    else
                                        DialogUtil.loading(textView, false);
                                    if (textView != null)
                                        DialogUtil.loading(textView, false);
                                    DialogUtil.errorDialog(MainBase.this, getString(R.string.FileDownloadFail));
                                }
                            });
                        }
                    } else {
                        uihandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (textView == null)
                                    hideLoading();
                                else
                                    DialogUtil.loading(textView, true);
                            }
                        });
                        handler.postDelayed(decrypt_file, 1000);
                    }
                }
            };
            // Connectivity picks the entry point. Online always starts with download_file, which
            // falls back to decrypting a cached copy itself; offline goes straight to
            // decrypt_file.
            if (NetworkUtil.isConnectedOrConnecting(this))
                handler.post(download_file);
            else
                handler.post(decrypt_file);
        }
    }

    /**
     * Rejects attachment names that would climb out of the folder. Canonical paths resolve ".."
     * and symbolic links, and the added separator stops a sibling folder with a longer name from
     * matching. For folder /f/7, the name "../8/a.pdf" resolves to /f/8/a.pdf and is refused, and
     * /f/70/a.pdf does not match /f/7/ either. Any IOException while resolving also refuses.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads a list of attachments one after another on the network thread while the
     * cancellable loading view shows. Each one goes into filesDir/<courseId>/<lessonId>/ in the
     * same two-file layout as fileEncryptedDownload. An attachment is skipped when its course or
     * lesson id is -1, when its cached copy already exists, or when its name lies outside its
     * folder. callback runs on the UI thread when the batch ends, cancelled or not, so it must not
     * be null.
     */
    public void singleThreadAttachmentDownload(final List<Attachment> attachments, final Runnable callback) {
        // Reset before the task is queued, so a cancel left over from an earlier batch does not
        // stop this one at its first check.
        interceptDownload = false;
        downloadTask = new Runnable() {
            @Override
            public void run() {
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.loading(getCancelableLoading(), true);
                    }
                });
                DeviceBandwidthSampler.getInstance().startSampling();
                // Progress covers the whole batch: encrypted sizes are summed first, and each
                // chunk adds to one running total. With sizes 1000 and 3000, after the first file
                // and 1000 bytes of the second this shows 2000 * 100 / 4000 = 50%. Each
                // getEncryptedSize value must parse as a long through Long.valueOf.
                long allAttachmentSize = 0;
                long totalDownloadedSize = 0;
                for (Attachment attachment : attachments) {
                    allAttachmentSize += Long.valueOf(attachment.getEncryptedSize());
                }
                for (Attachment attachment : attachments) {
                    // interceptDownload is also checked here, so after a cancel the remaining
                    // attachments are passed over without any request.
                    if (attachment.getCourseId() != -1 && attachment.getLessonId() != -1 && !interceptDownload) {
                        String absolutePath = getFilesDir().getAbsolutePath();
                        File courseFolder = new File(absolutePath, String.valueOf(attachment.getCourseId()));
                        File folder = new File(courseFolder, String.valueOf(attachment.getLessonId()));
                        folder.mkdirs();
                        String internalName = "Attachment" + attachment.getId();
                        final File internalFile = new File(folder, internalName);
                        String name = attachment.getName();
                        final File target = new File(folder, name);
                        // A cached copy that already exists counts as done, even one left by an
                        // earlier run.
                        if (!internalFile.exists() && !interceptDownload && isInsideFolder(folder, target)) {
                            Request request = new Request.Builder().url(attachment.getUrl()).build();
                            okhttp3.Call call = HTTP.Client().newCall(request);
                            try {
                                okhttp3.Response response = call.execute();
                                InputStream is = null;
                                FileOutputStream ios = new FileOutputStream(internalFile);
                                FileOutputStream eos = new FileOutputStream(target);
                                try {
                                    if (!response.isSuccessful())
                                        throw new IOException("HTTP " + response.code());
                                    long current = 0L;
                                    response.body().contentLength();
                                    is = response.body().byteStream();

                                    BufferedInputStream input = new BufferedInputStream(is);

                                    byte data[] = new byte[4096];

                                    int count;
                                    byte[] iv = new byte[KeyTools.IV_BYTES];
                                    int len = input.read(iv);
                                    current += len;
                                    totalDownloadedSize += len;
                                    final byte[] key = Base64.decode(attachment.getKey().getBytes(), Base64.DEFAULT);
                                    SecretKeySpec symKey = new SecretKeySpec(key, "AES");

                                    Cipher c = Cipher.getInstance(KeyTools.FILE_CIPHER);
                                    c.init(Cipher.DECRYPT_MODE, symKey, new IvParameterSpec(iv));
                                    CipherOutputStream cos = new CipherOutputStream(eos, c);
                                    ios.write(iv);
                                    while ((count = input.read(data)) != -1) {
                                        // A cancel seen between chunks ends the loop early.
                                        if (interceptDownload)
                                            break;
                                        current += count;
                                        totalDownloadedSize += count;
                                        cos.write(data, 0, count);
                                        ios.write(data, 0, count);

                                        Log.e(TAG, "current------>" + current);
                                        final long downloaded = totalDownloadedSize;
                                        final long totalSize = allAttachmentSize;
                                        uihandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getCancelableLoadingText().setText(((downloaded * 100) / totalSize) + "%");
                                            }
                                        });
                                    }
                                    ios.flush();
                                    eos.flush();
                                    input.close();
                                    cos.flush();
                                    cos.close();
                                } catch (Exception e) {
                                    // As in fileEncryptedDownload, a failed file leaves no raw
                                    // copy that a later run would take as downloaded.
                                    internalFile.delete();
                                    target.delete();
                                    Log.e(TAG, e.toString());
                                } finally {
                                    try {
                                        if (is != null)
                                            is.close();
                                        ios.close();
                                        eos.close();
                                    } catch (IOException e) {
                                        Log.e(TAG, e.toString());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // a cancelled download leaves no partial files behind
                                if (interceptDownload) {
                                    internalFile.delete();
                                    target.delete();
                                }
                            }
                        }
                    }
                }
                // After a cancel, the cached copy of every listed attachment is deleted, including
                // any that finished earlier in this batch. The plaintext file goes too when its
                // name stays inside the folder.
                if (interceptDownload) {
                    for (Attachment attachment : attachments) {
                        if (attachment.getCourseId() != -1 && attachment.getLessonId() != -1) {
                            String absolutePath = getFilesDir().getAbsolutePath();
                            File courseFolder = new File(absolutePath, String.valueOf(attachment.getCourseId()));
                            File folder = new File(courseFolder, String.valueOf(attachment.getLessonId()));
                            String internalName = "Attachment" + attachment.getId();
                            final File internalFile = new File(folder, internalName);
                            String name = attachment.getName();
                            final File target = new File(folder, name);
                            internalFile.delete();
                            if (isInsideFolder(folder, target))
                                target.delete();
                        }
                    }
                }
                // Runs however the loop ended: the view is hidden, its text is reset to the
                // Loading string for next time, sampling stops and callback runs.
                uihandler.post(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.loading(getCancelableLoading(), false);
                        getCancelableLoadingText().setText(R.string.Loading);
                        DeviceBandwidthSampler.getInstance().stopSampling();
                        callback.run();
                    }
                });
            }
        };
        handler.post(downloadTask);
    }

    //---------------------------FragmentResult---------------------------------//

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are routed, and codes are grouped by who receives them. Codes
        // 301, 302, 304 and 305 go to the profile tab's fragment. Codes 501, 502, 701 and 702 go
        // to whichever fragment currently sits in activity_main, and 512, 611 and 612 go to the
        // fragment tagged "VideoActivity". A missing receiver throws, and the exception is only
        // printed.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //--------------------------MainBase-----------------------
                case 301:
                case 302:
                case 304:
                case 305:
                    try {
                        pagerAdapter.getItem(getProfile()).onActivityResult(requestCode, resultCode, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Restarts at BOCLogin through super.finish, which bypasses the logout dialog of
                // this class's finish(). Unlike logoutAction, it clears nothing.
                case 401:
                    try {
                        Intent intent = new Intent();
                        intent.setClass(this, BOCLogin.class);
                        intent.putExtra("Refresh", false);
                        startActivity(intent);
                        super.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 501:
                case 502:
                case 701:
                case 702:
                    try {
                        getSupportFragmentManager().findFragmentById(R.id.activity_main).onActivityResult(requestCode, resultCode, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 512:
                case 612:
                    try {
                        getSupportFragmentManager().findFragmentByTag("VideoActivity").onActivityResult(requestCode, resultCode, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 611:
                    try {
                        getSupportFragmentManager().findFragmentByTag("VideoActivity").onActivityResult(requestCode, resultCode, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Code 900 fetches the current user again on the network thread.
                case 900:
                    try {
                        handler.post(getCurrentUser);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Hook for subclasses that need a different adapter; the base version builds MainPagerAdapter
     * on the support fragment manager.
     */
    protected MainPagerAdapter getMainPagerAdapter() {
        return new MainPagerAdapter(getSupportFragmentManager());
    }

    /**
     * Must run before setupNavBar and before any tab lookup, since both read pagerAdapter. An
     * off-screen limit of 4 keeps every page of a three-tab pager attached. The listener is added
     * after setCurrentItem, so it does not fire for this first selection.
     */
    protected void setupPager() {
        pagerAdapter = getMainPagerAdapter();
        getMainPager().setAdapter(pagerAdapter);
        getMainPager().setOffscreenPageLimit(4);
        getMainPager().setCurrentItem(getCourseList());
        getMainPager().addOnPageChangeListener(getMainPagerChangeListener());
    }

    /**
     * Needs the subclass views and the handler from onCreate, so it has to run after both. It ends
     * by posting the first current-user fetch to the network thread.
     */
    protected void setupMainUI() {
        setupPager();
        setupToolbar();
        setupNavBar();
        handler.post(getCurrentUser);
    }

    /**
     * Appends three tab models in the order home, notification, profile, matching indices 0, 1 and
     * 2 from getCourseList, getNotification and getProfile. A second call would append three more.
     * The shared colour is white with partial alpha AA.
     */
    protected void buildNavBarModel() {
        int color = Color.parseColor("#AAFFFFFF");
        models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.btn_courses), color)
                .title(getString(R.string.Homepage))
                .build());
        models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.notication), color)
                .title(getString(R.string.notification))
                .build());
        models.add(new NavigationTabBar.Model.Builder(getResources().getDrawable(R.drawable.btn_profile), color)
                .title(getString(R.string.Profile))
                .build());
    }

    /**
     * Applies toolbar mode i to the buttons through BACK_MODE and picks the title by tab. In mode
     * 1 the title is the tab's own name, Main on the course tab. Mode 2 always uses title and
     * remembers it. Modes 3 and 4 use title only on the course tab and the tab's name elsewhere,
     * and mode 3 remembers it there. An unknown tab clears the title, and a value outside 1 to 4
     * only updates the field.
     */
    public void backMode(int i, String title) {
        backMode = i;
        int curr = getMainPager().getCurrentItem();
        switch (backMode) {
            case 1:
                ViewCollections.set(getToolbarBtns(), BACK_MODE, 1);
                if (curr == getNotification()) {
                    getToolbarTitle().setText(getString(R.string.notification));
                } else if (curr == getCourseList()) {
                    getToolbarTitle().setText(getString(R.string.Main));
                } else if (curr == getProfile()) {
                    getToolbarTitle().setText(getString(R.string.Profile));
                } else {
                    getToolbarTitle().setText("");
                }
                break;
            case 2:
                ViewCollections.set(getToolbarBtns(), BACK_MODE, 2);
                getToolbarTitle().setText(title);
                backModeTitle = title;
                break;
            case 3:
                ViewCollections.set(getToolbarBtns(), BACK_MODE, 3);
                if (curr == getNotification()) {
                    getToolbarTitle().setText(getString(R.string.notification));
                } else if (curr == getCourseList()) {
                    getToolbarTitle().setText(title);
                    backModeTitle = title;
                } else if (curr == getProfile()) {
                    getToolbarTitle().setText(getString(R.string.Profile));
                } else {
                    getToolbarTitle().setText("");
                }
                break;
            case 4:
                ViewCollections.set(getToolbarBtns(), BACK_MODE, 4);
                if (curr == getNotification()) {
                    getToolbarTitle().setText(getString(R.string.notification));
                } else if (curr == getCourseList()) {
                    getToolbarTitle().setText(title);
                } else if (curr == getProfile()) {
                    getToolbarTitle().setText(getString(R.string.Profile));
                } else {
                    getToolbarTitle().setText("");
                }
                break;
        }
    }

    protected ViewPager.OnPageChangeListener getMainPagerChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps the bottom navigation and toolbar in step with swipes. On the course tab the
            // mode is read back from its root fragment, and modes 2 and 3 restore backModeTitle
            // and hide search. The notification and profile tabs use mode 4 with their names and
            // refresh their data, and any other position falls back to mode 1.
            public void onPageSelected(int position) {
                if (position == getCourseList()) {
                    // setSelectedItemId also runs the listener from setupNavBar, so arriving at
                    // the course tab pops it to its root unless a video is playing.
                    getNavBar().setSelectedItemId(R.id.my_feed_item);
                    backMode = ((RootFrag) pagerAdapter.getItem(position)).getBackMode();
                    if (backMode == 2 || backMode == 3) {
                        backMode(backMode, backModeTitle);
                        getSearchBtn().setVisibility(View.GONE);
                    } else {
                        backMode(backMode, getString(R.string.Main));
                    }
                } else {
                    if (position == getNotification()) {
                        getNavBar().setSelectedItemId(R.id.notification_item);
                        backMode(4, getString(R.string.notification));
                        NotificationFrag frag = (NotificationFrag) pagerAdapter.getItem(getNotification());
                        frag.updateNotifications();
                    } else {
                        if (position == getProfile()) {
                            getNavBar().setSelectedItemId(R.id.profile_item);
                            backMode(4, getString(R.string.Profile));
                            ProfileFrag pFrag = (ProfileFrag) pagerAdapter.getItem(getProfile());
                            pFrag.updateProfile();
                        } else {
                            backMode(1, getString(R.string.Course));
                        }
                    }
                }
            }
        };
    }

    /**
     * Turns bottom navigation taps into pager pages using the fixed positions 0, 1 and 2.
     * Returning false tells BottomNavigationView not to mark the item itself; setChecked(true)
     * does that instead.
     */
    protected void setupNavBar() {
        getNavBar().setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                menuItem.setChecked(true);
                switch (menuItem.getItemId()) {
                    case R.id.my_feed_item:
                        try {
                            Timber.d("my_feed_item");
                            getMainPager().setCurrentItem(0);
                            RootFrag frag = (RootFrag) pagerAdapter.getItem(getCourseList());
                            Timber.d("RootFrag:%s", frag);
                            // While LessonInfoFrag reports playback, the stack is left alone and a
                            // toast shows. The toolbar is hidden only when the tab is already at
                            // its root.
                            if (!LessonInfoFrag.playing) {
                                while (frag.getChildFrag() != null) {
                                    Timber.d("getChildFrag:%s", frag.getChildFrag());
                                    onBackPressed();
                                }
                            } else {
                                Toast.makeText(MainBase.this, "Video playing", Toast.LENGTH_SHORT).show();
                            }
                            if (frag.getChildFrag() == null)
                                getToolbar().setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.notification_item:
                        getMainPager().setCurrentItem(1);
                        // Opening the notification tab counts as reading: setupBadge(0) hides the
                        // tab badge and clears the launcher count.
                        setupBadge(0);
                        break;
                    case R.id.profile_item:
                        getMainPager().setCurrentItem(2);
                        ProfileFrag pFrag = (ProfileFrag) pagerAdapter.getItem(getProfile());
                        pFrag.updateCacheSize();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * -1 marks a tab this layout does not have. It never equals a pager position, so the
     * management and check-in branches in onBackPressed stay inactive unless a subclass returns a
     * real index.
     */
    public int getManagement() {
        return -1;
    }

    public int getCheckInOut() {
        return -1;
    }

    /**
     * Tab positions for the base layout. They must match the model order in buildNavBarModel and
     * the fixed 0, 1 and 2 in setupNavBar.
     */
    public int getProfile() {
        return 2;
    }

    public int getNotification() {
        return 1;
    }

    public int getCourseList() {
        return 0;
    }

    // Overriders
    public abstract View getLoading();

    /**
     * The array needs at least two views: index 0 goes with the main loading view and index 1 with
     * the cancellable one. onBandwidthStateChange writes to both.
     */
    public abstract TextView[] getNetworkSpeedText();

    public abstract Toolbar getToolbar();

    public abstract BottomNavigationView getNavBar();

    /**
     * Ordered list for BACK_MODE; the first view is the one that modes 1 and 2 treat differently
     * from the rest.
     */
    public abstract List<View> getToolbarBtns();

    public abstract TextView getToolbarTitle();

    public abstract ViewPager getMainPager();

    public abstract View getCancelableLoading();

    public abstract TextView getCancelableLoadingText();

    public abstract ImageButton getSearchBtn();

    /**
     * Brings the course tab back to its root without opening anything else. The course-list
     * openers that follow repeat this pop and then call the matching CourseFrag method.
     */
    public void openMainPage() {
        try {
            if (getMainPager().getCurrentItem() != getCourseList())
                getMainPager().setCurrentItem(getCourseList());
            CourseFrag courseFrag = (CourseFrag) pagerAdapter.getItem(getCourseList());
            if (courseFrag instanceof RootFrag) {
                while (courseFrag.getChildFrag() != null) {
                    onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openCourseList() {
        try {
            if (getMainPager().getCurrentItem() != getCourseList())
                getMainPager().setCurrentItem(getCourseList());
            CourseFrag courseFrag = (CourseFrag) pagerAdapter.getItem(getCourseList());
            if (courseFrag instanceof RootFrag) {
                while (courseFrag.getChildFrag() != null) {
                    onBackPressed();
                }
            }
            courseFrag.openCourseList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openLatestCourseList() {
        try {
            if (getMainPager().getCurrentItem() != getCourseList())
                getMainPager().setCurrentItem(getCourseList());
            CourseFrag courseFrag = (CourseFrag) pagerAdapter.getItem(getCourseList());
            if (courseFrag instanceof RootFrag) {
                while (courseFrag.getChildFrag() != null) {
                    onBackPressed();
                }
            }
            courseFrag.openLatestCourseList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void openRankingCourseList() {
        try {
            if (getMainPager().getCurrentItem() != getCourseList())
                getMainPager().setCurrentItem(getCourseList());
            CourseFrag courseFrag = (CourseFrag) pagerAdapter.getItem(getCourseList());
            if (courseFrag instanceof RootFrag) {
                while (courseFrag.getChildFrag() != null) {
                    onBackPressed();
                }
            }
            courseFrag.openRankingCourseList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openRecommendCourseList() {
        try {
            if (getMainPager().getCurrentItem() != getCourseList())
                getMainPager().setCurrentItem(getCourseList());
            CourseFrag courseFrag = (CourseFrag) pagerAdapter.getItem(getCourseList());
            if (courseFrag instanceof RootFrag) {
                while (courseFrag.getChildFrag() != null) {
                    onBackPressed();
                }
            }
            courseFrag.openRecommendCourseList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the badge from a user supplied by the caller; currentUser and stored preferences are
     * not touched.
     */
    protected void setupUser(User user) {
        setupBadge(user.getUnreadNotificationsCount());
    }
}
