/*
 * Application singleton that counts study time and makes the user prove their identity again at
 * random intervals while a course plays. Course and item timers count up once a second unless
 * courseCompleted is set. The auth timer counts down from a random 15 to 30 minutes; at zero it
 * stops all timers and shows a check: a biometric prompt, a password dialog or a one-time code
 * dialog, chosen by continualAuthentication and a per-user toggle. Dialog input is handed to
 * WorkManager jobs, and a biometric success restarts the timers. A separate handler refreshes the
 * token at half its remaining lifetime, and isShowed2FADialog pauses that while a check is
 * pending. Expected order: setupCourseTimer, then setupRandDialog, then startRandDialog.
 */
package calvovo.ctf.smartlearning.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.auth0.android.jwt.JWT;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.broadcastreceiver.NetworkStateReceiver;
import calvovo.ctf.smartlearning.customview.VideoPlayer;
import calvovo.ctf.smartlearning.events.Lesson2FACheckedEvent;
import calvovo.ctf.smartlearning.networking.HTTP;
import calvovo.ctf.smartlearning.util.FileUtil;
import calvovo.ctf.smartlearning.util.KeyTools;
import calvovo.ctf.smartlearning.util.SharedPreference;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.LoginDryRunWork;
import calvovo.ctf.smartlearning.works.RefreshTokenWork;
import calvovo.ctf.smartlearning.works.VerifyTwoFAWork;

import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;

/**
 * The constructor stores itself in a static field, so getInstance returns null until Android has
 * created the application object.
 */
public class iTrainApplication extends Application {
    protected static iTrainApplication instance;
    /**
     * Seconds left until the next identity check; the auth task lowers it each second, and
     * startRandDialog draws a new value only when it is zero or less.
     */
    public int authSec;
    public Timer authTimer;
    protected Handler checkerHandler;
    /**
     * "password" selects the biometric or password check, any other non-empty value selects the
     * one-time code dialog, and null or empty turns periodic checks off.
     */
    public String continualAuthentication;
    public int courseSec;
    public Timer courseTimer;
    public boolean isLandscape = false;
    public int itemSec;
    public Timer itemTimer;
    /**
     * Most recently created, started or resumed activity, or its parent; dialogs and the biometric
     * prompt are built on it, so it may point to an activity that has since been paused.
     */
    protected Context mContext;
    /**
     * Each cached dialog is kept with the context it was built on and reused only while mContext
     * is still that same object.
     */
    private MaterialDialog passwordDialog;
    private Context passwordDialogContext;
    private MaterialDialog f2ADialog;
    private Context f2ADialogContext;
    public boolean haveBio =false;
    protected WorkManager workManager;
    public boolean courseCompleted = false;
    /**
     * Boxed flags that stop a second TimerTask from being scheduled on a timer that is already
     * counting.
     */
    private Boolean isCourseTimerStarted = false;
    private Boolean isItemTimerStarted = false;
    private Boolean isAuthTimerStarted = false;
    /**
     * Set when the auth countdown triggers a check, so that stopRefreshToken performs one last
     * refresh before it cancels scheduled ones.
     */
    private boolean isFirstTimeShowCheckDialog = false;
    /**
     * True while a check is pending; it blocks new check dialogs, starting the auth countdown and
     * scheduling token refresh in setToken.
     */
    private boolean isShowed2FADialog = false;
    public iTrainApplication() {
        iTrainApplication.instance = this;
    }

    public static iTrainApplication getInstance() {
        return instance;
    }
    public TimerTask courseTimerTask;
    public TimerTask itemTimerTask;
    public TimerTask authTimerTask;
    protected Handler tokenHandler;
    @Override
    public void onCreate() {
        super.onCreate();
        FileUtil.makeAppFolder(this.getBaseContext());
        initLifecycle();
        // Runtime registration for connectivity changes, kept for the whole process because the
        // receiver is never unregistered.
        registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The FCM registration token is stored as the channel ID; a failed task returns early and
        // leaves the stored value unchanged.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // Get new FCM registration token
                        String token = task.getResult();
                        SharedPreference.setChannelID(getBaseContext(),token);
                    }
                });
        // A throw anywhere in this block skips every later step, leaving for example tokenHandler
        // null and the player factories unset.
        try {
            HTTP.setInstance(new OkHttpClient.Builder()
                    .retryOnConnectionFailure(true)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .build());
            // Fills the workManager field, which refreshToken reads directly, so this must run
            // before any token refresh.
            this.getWorkManager();
            this.checkBiometric();
            // A no-argument Handler binds to the calling thread's looper; onCreate runs on the
            // main thread, so refresh callbacks run there too.
            tokenHandler = new Handler();
            PlayerFactory.setPlayManager(Exo2PlayerManager.class);
            CacheFactory.setCacheManager(ExoPlayerCacheManager.class);
            BigImageViewer.initialize(GlideImageLoader.with(getApplicationContext()));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    protected void initLifecycle(){

        // Keeps mContext pointing at the foreground activity. Only create, start and resume update
        // it; the other callbacks are left empty.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                // An embedded child activity uses its parent as the context, so dialogs attach to
                // the window that is actually visible.
                if(activity.getParent()!=null){
                    mContext = activity.getParent();
                }else {
                    mContext = activity;
                }
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                if(activity.getParent()!=null){
                    mContext = activity.getParent();
                }else {
                    mContext = activity;
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if(activity.getParent()!=null){
                    mContext = activity.getParent();
                }else {
                    mContext = activity;
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    /**
     * Variant with no video player, so nothing is paused or resumed around the prompt.
     */
    public void askBioConfirm(){
        this.askBioConfirm(null);
    }
    public void askBioConfirm(VideoPlayer player){
        // With the per-user biometric toggle off, this method shows nothing at all.
        boolean biometricToggle = SharedPreference.biometricToggleForUsername(getApplicationContext(),SharedPreference.getUsername(getApplicationContext()));
        if(biometricToggle){
            // The main executor makes the authentication callbacks run on the UI thread, where the
            // toasts and dialogs can be shown.
            Executor executor = ContextCompat.getMainExecutor(mContext);

            // Casting here requires mContext to be a FragmentActivity; any other kind of context
            // throws ClassCastException.
            final BiometricPrompt biometricPrompt = new BiometricPrompt((FragmentActivity) mContext, executor, new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    Timber.d("onAuthenticationError");
                    Toast.makeText(mContext,R.string.BiometricAuthenticationError, Toast.LENGTH_SHORT).show();
                    // An error, which includes the user cancelling, clears the pending flag and
                    // opens the check again after 500 ms, so the prompt cannot simply be
                    // dismissed.
                    new Handler().postDelayed(()->{
                        isShowed2FADialog=false;
                        displayCheckDialog(player);
                    }, 500);
                }

                @Override
                public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                    // On success the pending flag is cleared, a token refresh is queued, the
                    // timers and next countdown restart, and listeners get a
                    // Lesson2FACheckedEvent.
                    super.onAuthenticationSucceeded(result);
                    Timber.d("onAuthenticationSucceeded");
                    startRefreshToken();
                    refreshToken();
                    startRandDialog(player);
                    EventBus.getDefault().post(new Lesson2FACheckedEvent());
                }

                @Override
                public void onAuthenticationFailed() {
                    // A failed match does not close the prompt, so it only shows a toast and the
                    // user can try again.
                    super.onAuthenticationFailed();
                    Timber.d("onAuthenticationFailed");
                    Toast.makeText(mContext,R.string.BiometricAuthenticationFailed, Toast.LENGTH_SHORT).show();
                }
            });

            final BiometricPrompt.PromptInfo promptInfo =
                    new BiometricPrompt.PromptInfo.Builder()
                            .setTitle(getString(R.string.EnableBiometricLogin))
                            .setSubtitle(getString(R.string.Weneedyourbiometricinformationforquicklogin))
                            .setDeviceCredentialAllowed(true)
                            .setConfirmationRequired(true)
                            .build();
            biometricPrompt.authenticate(promptInfo);
        }
    }

    /**
     * Resets the item and auth counters to zero and creates a main-looper handler; the course
     * timer is not touched.
     */
    public void setupRandDialog(){
        Timber.d("setupRandDialog");
        this.checkerHandler = new Handler(Looper.getMainLooper());
        setupItemTimer();
        setupAuthTimer();
    }
    public void startRandDialog(){
        Timber.d("startRandDialog");
        startRandDialog(null);
    }
    /**
     * Starts only the counting timers; the auth countdown is started separately by
     * startRandDialog.
     */
    public void startAllTimer(){
        this.startCourseTimer();
        this.startItemTimer();
    }
    /**
     * Restarts counting and, when checks are on, resumes GSY playback and starts the auth
     * countdown toward the next check.
     */
    public void startRandDialog(VideoPlayer player){
        try {
            startAllTimer();
            if(this.continualAuthentication!=null&&this.continualAuthentication.length()>0) {
                try{
                    GSYVideoManager.onResume();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // A positive leftover is kept so an interrupted countdown resumes. Otherwise
                // nextInt(16) gives 0 to 15 minutes on top of 15, e.g. 7 becomes 22 minutes, which
                // is 1320 seconds.
                if(authSec<=0){
                    // next check in 15 to 30 minutes
                    authSec = new Random().nextInt(16) + 15;
                    authSec*=60;
                }
                Timber.d("Next Password Dialog2:%s", authSec);
                this.startAuthTimer(player);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void displayCheckDialog(){
        Timber.d("displayCheckDialog empty");
        displayCheckDialog(null);
    }
    public void displayCheckDialogFirstTime(){
        Timber.d("displayCheckDialogFirstTime empty");
        displayCheckDialogFirstTime(null);
    }
    /**
     * Marks the check as triggered by the countdown, which makes stopRefreshToken refresh once
     * before cancelling.
     */
    public void displayCheckDialogFirstTime(VideoPlayer player){
        Timber.d("displayCheckDialogFirstTime");
        isFirstTimeShowCheckDialog=true;
        displayCheckDialog(player);
    }
    /**
     * With checks off, this just restarts the timers. With checks on, the work is posted to a
     * main-looper handler because the auth TimerTask calls it from the Timer's background thread.
     */
    public void displayCheckDialog(VideoPlayer player){
        Timber.d("displayCheckDialog isShowed2FADialog:%s",isShowed2FADialog);
        Timber.d("displayCheckDialog continualAuthentication:%s",continualAuthentication);
        if(this.continualAuthentication!=null&&this.continualAuthentication.length()>0) {
            if(!isShowed2FADialog) {
                if(checkerHandler==null){
                    Timber.d("checkerHandler==null");
                    this.checkerHandler = new Handler(Looper.getMainLooper());
                }
                checkerHandler.post(() -> {
                    if (player != null) {
                        try {
                            player.pauseVideo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Pending token refreshes are cancelled while the user is being verified; they
                    // resume after a successful check.
                    this.stopRefreshToken();
                    Timber.d("isShowed2FADialog set true");
                    this.isShowed2FADialog = true;
                    // continualAuthentication is known non-null here because the outer check
                    // required it.
                    boolean isPassword = this.continualAuthentication.equals("password");
                    if (isPassword) {
                        boolean biometricToggle =
                                SharedPreference.biometricToggleForUsername(
                                        getApplicationContext(),
                                        SharedPreference.getUsername(getApplicationContext()));
                        if(biometricToggle){
                            this.askBioConfirm(player);
                        } else {
                            this.showPWDialog();
                        }
                    } else {
                        this.show2FADialog();
                    }
                });
            }
        }else {
            this.startRandDialog(player);
        }
    }


    /**
     * A reused dialog has its old input cleared first, and the try/catch covers a dialog without
     * an input field.
     */
    public void showPWDialog() {
        Timber.d("showPWDialog");
        if(passwordDialog !=null && passwordDialogContext == mContext){
            try {
                passwordDialog.getInputEditText().getText().clear();
            }catch (Exception e){
                e.printStackTrace();
            }
            passwordDialog.show();
        }else{
            passwordDialogContext = mContext;
            passwordDialog = new MaterialDialog.Builder(mContext)
                    .content(R.string.EnterPassword)
                    .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    .input(getString(R.string.EnterPassword),null, (dialog, input) -> {
                        // The pending flag is cleared at submit time, before the job runs. The
                        // typed password is encrypted with KeyTools and sent with the username to
                        // LoginDryRunWork.
                        isShowed2FADialog = false;
                        // Username and encrypted password go into the WorkManager input data under
                        // the keys external_id and password.
                        Data inputData = new Data.Builder().putString("external_id",SharedPreference.getUsername(mContext)).putString("password", KeyTools.getInstance(mContext).encryptStr(input.toString())).build();
                        WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(LoginDryRunWork.class).setInputData(inputData).build());
                    })
                    .positiveText(R.string.Confirm)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .build();
            passwordDialog.show();
        }
    }

    /**
     * Same build-or-reuse rule as showPWDialog, keyed on f2ADialogContext, but with a numeric
     * input field.
     */
    public void show2FADialog() {
        Timber.d("show2FADialog");
        if(f2ADialog !=null && f2ADialogContext == mContext){
            try {
                f2ADialog.getInputEditText().getText().clear();
            }catch (Exception e){
                e.printStackTrace();
            }
            f2ADialog.show();
        }else{
            f2ADialogContext = mContext;
            f2ADialog = new MaterialDialog.Builder(mContext).content(R.string.Enter2FAOneTimeCode)
                    .inputType(InputType.TYPE_CLASS_NUMBER)
                    .input(getString(R.string.OneTimeCode),null, (dialog, input) -> {
                        // The code is sent together with the stored password, encrypted again
                        // here, so VerifyTwoFAWork receives the same keys as the password path
                        // plus one_time_password.
                        isShowed2FADialog = false;
                        Data inputData = new Data.Builder()
                                .putString("external_id",SharedPreference.getUsername(mContext))
                                .putString("password", KeyTools.getInstance(mContext).encryptStr(SharedPreference.getPassword(mContext)))
                                .putString("one_time_password", input.toString()).build();
                        WorkUtil.get().enqueue(new OneTimeWorkRequest.Builder(VerifyTwoFAWork.class).setInputData(inputData).build());
                    })
                    .positiveText(R.string.Confirm)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .build();
            f2ADialog.show();
        }
    }

    /**
     * Stops the course and item timers but not the auth countdown. It also drops every pending
     * post on checkerHandler, including a queued check dialog, and then replaces the handler.
     */
    public void stopRandDialog() {
        try {
            Timber.d("stopRandDialog");
            this.stopCourseItemTimer();
            if(this.checkerHandler!=null) {
                this.checkerHandler.removeCallbacksAndMessages(null);
                this.checkerHandler = new Handler(Looper.getMainLooper());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * haveBio is true only for BIOMETRIC_SUCCESS; every other status, such as no hardware or
     * nothing enrolled, sets it false.
     */
    public void checkBiometric(){
        BiometricManager biometricManager = BiometricManager.from(this);
        switch (biometricManager.canAuthenticate()) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                haveBio = true;
                break;
            default:
                haveBio = false;
                break;
        }
    }
    /**
     * Synchronized lazy initialisation, so concurrent callers get the same WorkManager instance.
     */
    public synchronized WorkManager getWorkManager() {
        if (this.workManager == null) {
            this.workManager = WorkManager.getInstance(getApplicationContext());
        }
        return this.workManager;
    }
    /**
     * The token is always saved, even when null, but the next refresh is scheduled only for a
     * non-null token while no check is pending.
     */
    public void setToken(String token) {
        Timber.d("setToken token set:%s", token != null);
        SharedPreference.setToken(this,token);
        Timber.d("setToken isShowed2FADialog:%s",isShowed2FADialog);
        if(token!=null&&!isShowed2FADialog) {
            long different = 0;
            try {
                JWT jwt = new JWT(token);
                Date date = new Date();
                // Throws when the token cannot be parsed or has no expiry; the catch then falls
                // back to 10000 ms.
                different = jwt.getExpiresAt().getTime() - date.getTime();
            }catch (Exception e){
                e.printStackTrace();
                different = 10000;
            }
            // refresh when half of the remaining lifetime has passed
            if (different > 0) {
                different /= 2;
                Timber.d("different:%s", different);
                // Earlier pending refreshes are removed so only one is queued at a time.
                this.tokenHandler.removeCallbacksAndMessages(null);
                this.tokenHandler.postDelayed(() -> {
                    Timber.d("tokenHandler times up");
                    refreshToken();
                }, different);
            }
        }
    }
    /**
     * On the first call after a countdown-triggered check, one refresh is queued before all
     * scheduled ones are cancelled; later calls only cancel.
     */
    public void stopRefreshToken(){
        try {
            Timber.d("stopRefreshToken isFirstTimeShowCheckDialog:%s",isFirstTimeShowCheckDialog);
            if(isFirstTimeShowCheckDialog) {
                isFirstTimeShowCheckDialog=false;
                refreshToken();
            }
            tokenHandler.removeCallbacksAndMessages(null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Only clears the pending flag and schedules nothing itself; the next refresh is posted when
     * setToken is called again.
     */
    public void startRefreshToken(){
        try {
            isShowed2FADialog=false;
            Timber.d("isShowed2FADialog set false");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Relies on workManager having been set by getWorkManager in onCreate.
     */
    public void refreshToken(){
        workManager.enqueue(new OneTimeWorkRequest.Builder(RefreshTokenWork.class).build()
        );
    }
    /**
     * Sets the check mode and completion state, creates a fresh Timer and zeroes courseSec. The
     * started flag is left as it is, so a start that was never stopped still blocks
     * startCourseTimer.
     */
    public void setupCourseTimer(String authentication, Boolean completed){
        try {
            Timber.d("setupCourseTimer continualAuthentication:%s", authentication);
            this.continualAuthentication = authentication;
            this.courseCompleted = completed;
            this.courseTimer = new Timer();
            this.courseSec = 0;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Lets a course resume from a saved count, e.g. 120 makes the next tick report 121.
     */
    public void setupCourseTimer(int sec, String authentication, Boolean completed){
        this.setupCourseTimer(authentication, completed);
        this.setCourseTimer(sec);
    }
    public void setCourseTimer(int sec){
        this.courseSec = sec;
    }
    /**
     * The task first runs after 1000 ms and then every 1000 ms on the Timer's own thread. It adds
     * nothing while courseCompleted is true.
     */
    protected void startCourseTimer() {
        try {
            if (isCourseTimerStarted) {
                Timber.d("isCourseTimerStarted = true");
            }else{
                Timber.d("isCourseTimerStarted = false :%s",courseTimer);
                isCourseTimerStarted = true;
                this.courseTimerTask = new TimerTask() {
                    public void run() {
                        if(!courseCompleted){
                            courseSec++;
                            Timber.d("courseSec:%s", courseSec);
                        }
                    }
                };
                if (courseTimer == null) {
                    Timber.d( "courseTimer == null");
                    courseTimer = new Timer();
                }
                courseTimer.schedule(this.courseTimerTask, 1000, 1000);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getCourseSec() {
        return this.courseSec;
    }

    /**
     * A cancelled Timer rejects new tasks, so a new one is created for the next start. courseSec
     * keeps its value.
     */
    protected void stopCourseTimer() {
        try {
            if (this.courseTimer != null) {
                this.courseTimer.cancel();
                this.courseTimer.purge();
                this.courseTimer = null;
                this.courseTimer = new Timer();
                isCourseTimerStarted = false;
            }
            if (this.courseTimerTask != null){
                this.courseTimerTask.cancel();
                this.courseTimerTask = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * stopItemTimer already leaves a new Timer in place, so the null check below only matters on
     * the very first setup.
     */
    protected void setupItemTimer(){
        try {
            if(itemTimer!=null  ){
                stopItemTimer();
            }
            if (itemTimer == null) {
                itemTimer = new Timer();
            }
            isItemTimerStarted = false;
            itemSec=0;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Resetting authSec to 0 makes the next startRandDialog draw a new random interval instead of
     * resuming the old one.
     */
    protected void setupAuthTimer(){
        try {
            if (authTimer != null) {
                authTimer.cancel();
            }
            if (authTimerTask != null) {
                authTimerTask.cancel();
                authTimerTask = null;
            }
            isAuthTimerStarted = false;
            authTimer = new Timer();
            authSec = 0;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    protected void setupItemTimer(int sec){
        this.setupItemTimer();
        this.setItemTimer(sec);
    }
    protected void setItemTimer(int sec){
        this.itemSec = sec;
    }
    /**
     * Same one-second count-up as the course timer, also suspended while courseCompleted is true.
     */
    protected void startItemTimer(){
        try {
            if(isItemTimerStarted){
                Timber.d("isItemTimerStarted = true");
            }else {
                Timber.d("isItemTimerStarted = false itemTimer:%s",itemTimer);
                isItemTimerStarted = true;
                this.itemTimerTask = new TimerTask() {
                    public void run() {
                        if(!courseCompleted) {
                            itemSec++;
                            Timber.d("itemSec:%s", itemSec);
                        }
                    }
                };
                if (itemTimer == null) {
                    itemTimer = new Timer();
                }
                itemTimer.schedule(this.itemTimerTask, 1000, 1000);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Nothing is scheduled while a check is pending, so the countdown stays frozen until the check
     * is cleared.
     */
    protected void startAuthTimer(VideoPlayer player){
        try {
            if(isAuthTimerStarted) {
                Timber.d("isAuthTimerStarted = true");
            }else{
                Timber.d( "isAuthTimerStarted = false authTimer:%s",authTimer);
                Timber.d("isShowed2FADialog:%s",isShowed2FADialog);
                if(!isShowed2FADialog) {
                    isAuthTimerStarted = true;
                    this.authTimerTask = new TimerTask() {
                        public void run() {
                            authSec--;
                            Timber.d("authSec:%s", authSec);
                            if (authSec <= 0) {
                                // stopAuthTimer runs first because it clears isShowed2FADialog,
                                // which displayCheckDialog requires to be false. Cancelling the
                                // timer from inside its own task is allowed.
                                stopAuthTimer();
                                stopRandDialog();
                                Timber.d("startAuthTimer times up");
                                displayCheckDialogFirstTime(player);
                            }
                        }
                    };
                    if (authTimer == null) {
                        authTimer = new Timer();
                    }
                    authTimer.schedule(this.authTimerTask, 1000, 1000);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getItemSec() {
        return this.itemSec;
    }

    /**
     * Stops both count-up timers and keeps their counts; the auth countdown keeps running.
     */
    public void stopCourseItemTimer() {
        Timber.d("stopCourseItemTimer");
        stopCourseTimer();
        stopItemTimer();
    }
    /**
     * Stops all three timers; stopAuthTimer also clears the pending-check flag.
     */
    public void stopAllTimer() {
        Timber.d("stopAllTimer");
        stopCourseItemTimer();
        stopAuthTimer();
    }
    /**
     * Same cancel-and-replace pattern as stopCourseTimer; itemSec is kept.
     */
    protected void stopItemTimer() {
        try {
            if (this.itemTimer != null) {
                this.itemTimer.cancel();
                this.itemTimer.purge();
                this.itemTimer = null;
                this.itemTimer = new Timer();
                isItemTimerStarted = false;
            }
            if (this.itemTimerTask != null){
                this.itemTimerTask.cancel();
                this.itemTimerTask = null;
            }


        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Besides stopping the countdown, this clears isShowed2FADialog, which unblocks the next check
     * dialog and token refresh scheduling; authSec keeps its value.
     */
    public void stopAuthTimer() {
        Timber.d("stopAuthTimer");
        try {
            isShowed2FADialog=false;
            if (this.authTimer != null) {
                this.authTimer.cancel();
                this.authTimer.purge();
                this.authTimer = null;
                this.authTimer = new Timer();
                isAuthTimerStarted = false;
            }
            if (this.authTimerTask != null){
                this.authTimerTask.cancel();
                this.authTimerTask = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
