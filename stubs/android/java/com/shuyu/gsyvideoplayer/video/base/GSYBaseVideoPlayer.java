// Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer and the base classes under it (not served by any registry here).
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.Locale;

/**
 * Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer and the base classes under it (not served by
 * any registry here): the player's playback and state, played through android.widget.VideoView.
 *
 * <p>Widgets: init(context) inflates getLayoutId() into this view and looks its widgets up by id
 * name: surface_container (ViewGroup the video goes in; without it the video goes under everything
 * else), start (play/pause button), fullscreen (ImageView), progress (SeekBar), current and total
 * (TextViews, "mm:ss"), title (TextView), loading (View shown while preparing or buffering),
 * layout_top and layout_bottom (the bars the UI states show and hide). Any of them may be missing.
 * With getLayoutId() 0 a simple bar with the same widgets is built in code. The start button is
 * setSelected(true) while playing (and, in the built-in layout, shows the framework play/pause
 * icons).
 *
 * <p>States (CURRENT_STATE_*): setUp(url, cache, title) gives NORMAL; startPlayLogic() prepares
 * (PREPAREING) and, with mStartAfterPrepared (the default), plays when prepared (PLAYING; otherwise
 * PAUSE). The start button pauses and resumes (reported to the VideoAllCallBack), restarts a
 * completed video and retries after an error. Buffering shows PLAYING_BUFFERING_START. Tapping the
 * video shows or hides the bars (they hide 2.5 s after showing while playing); a horizontal drag on
 * it seeks. While playing, the progress bar, the times and the GSYVideoProgressListener are updated
 * about twice a second.
 *
 * <p>Fullscreen: startWindowFullscreen moves this same player into the activity's content view,
 * re-runs init with mIfCurrentIsFullscreen true (so getLayoutId() can give a landscape layout),
 * asks for landscape and, with statusBar, hides the status bar; playback continues from the same
 * position. GSYVideoManager.backFromWindowFull puts it back. The actionBar flag and
 * setRotateViewAuto are only recorded. Nothing is cached; the player and cache factories are not
 * used.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout
        implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int PROGRESS_INTERVAL_MS = 500;
    private static final int HIDE_DELAY_MS = 2500;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected boolean mIfCurrentIsFullscreen;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;
    protected String mOriginUrl;
    protected String mTitle;
    /** True once playback of the current URL has started. */
    protected boolean mHadPlay;
    /** Whether playback starts by itself when preparation ends. */
    protected boolean mStartAfterPrepared = true;

    protected ViewGroup mTextureViewContainer;
    protected View mStartButton;
    protected ImageView mFullscreenButton;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected TextView mTitleTextView;
    protected View mLoadingProgressBar;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;

    private VideoView mVideoView;
    private boolean mBuiltInLayout;
    private boolean mPrepared;
    private boolean mPendingStart;
    private boolean mRepreparingAfterMove;
    private int mMovePosition;
    private int mBufferPercent;
    private boolean mTouchingProgressBar;
    private float mDownX;
    private int mDownPosition;
    private int mSeekTarget = -1;
    private long mLastRx;
    private long mLastRxTime;
    private long mNetSpeed;
    private ViewGroup mParentBefore;
    private int mIndexBefore;
    private ViewGroup.LayoutParams mParamsBefore;
    private boolean mHidStatusBar;
    private int mOrientationBefore = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                updateProgress();
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING && !mTouchingProgressBar) changeUiToClear();
        }
    };

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The layout with the player's widgets (see the class comment), or 0 for the built-in one. */
    public abstract int getLayoutId();

    /** The fullscreen button's image, or 0 to keep the layout's. */
    public int getEnlargeImageRes() {
        return 0;
    }

    protected abstract void hideAllWidget();
    protected abstract void changeUiToNormal();
    protected abstract void changeUiToPreparingShow();
    protected abstract void changeUiToPrepareingClear();
    protected abstract void changeUiToPlayingShow();
    protected abstract void changeUiToPlayingBufferingShow();
    protected abstract void changeUiToPlayingBufferingClear();
    protected abstract void changeUiToPauseShow();
    protected abstract void changeUiToClear();
    protected abstract void changeUiToCompleteShow();
    protected abstract void changeUiToCompleteClear();
    protected abstract void changeUiToError();

    /** (Re)builds the widgets from getLayoutId() and puts the video in the surface container. */
    protected void init(Context context) {
        removeAllViews();
        int layout = getLayoutId();
        mBuiltInLayout = layout == 0;
        if (mBuiltInLayout) {
            buildLayout(context);
        } else {
            inflate(context, layout, this);
            mTextureViewContainer = find("surface_container", ViewGroup.class);
            mStartButton = find("start", View.class);
            mFullscreenButton = find("fullscreen", ImageView.class);
            mProgressBar = find("progress", SeekBar.class);
            mCurrentTimeTextView = find("current", TextView.class);
            mTotalTimeTextView = find("total", TextView.class);
            mTitleTextView = find("title", TextView.class);
            mLoadingProgressBar = find("loading", View.class);
            mTopContainer = find("layout_top", ViewGroup.class);
            mBottomContainer = find("layout_bottom", ViewGroup.class);
        }
        if (mFullscreenButton == null) mFullscreenButton = new ImageView(context);
        if (getEnlargeImageRes() != 0) mFullscreenButton.setImageResource(getEnlargeImageRes());
        mFullscreenButton.setOnClickListener(v -> startWindowFullscreen(getActivityContext(), true, true));
        if (mStartButton != null) mStartButton.setOnClickListener(v -> clickStartIcon());
        if (mProgressBar != null) {
            mProgressBar.setMax(100);
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        if (mTitleTextView != null) mTitleTextView.setText(mTitle);

        if (mVideoView == null) createVideoView(context);
        if (mVideoView.getParent() != null) ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View touchTarget;
        if (mTextureViewContainer != null) {
            mTextureViewContainer.addView(mVideoView, 0, lp);
            touchTarget = mTextureViewContainer;
        } else {
            addView(mVideoView, 0, lp);
            touchTarget = this;
        }
        touchTarget.setOnTouchListener(this);
        showUiForState();
        updateTimes();
    }

    private <T extends View> T find(String name, Class<T> type) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        View v = id == 0 ? null : findViewById(id);
        return type.isInstance(v) ? type.cast(v) : null;
    }

    private void buildLayout(Context context) {
        mTextureViewContainer = new FrameLayout(context);
        mTextureViewContainer.setBackgroundColor(Color.BLACK);
        addView(mTextureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setPadding(16, 8, 16, 8);
        top.addView(mTitleTextView);
        mTopContainer = top;
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mLoadingProgressBar = new ProgressBar(context);
        addView(mLoadingProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x99000000);
        ImageView start = new ImageView(context);
        start.setImageResource(android.R.drawable.ic_media_play);
        mStartButton = start;
        mCurrentTimeTextView = new TextView(context);
        mTotalTimeTextView = new TextView(context);
        mCurrentTimeTextView.setTextColor(Color.WHITE);
        mTotalTimeTextView.setTextColor(Color.WHITE);
        mProgressBar = new SeekBar(context);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        bottom.addView(start);
        bottom.addView(mCurrentTimeTextView);
        bottom.addView(mProgressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bottom.addView(mTotalTimeTextView);
        bottom.addView(mFullscreenButton);
        mBottomContainer = bottom;
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private void createVideoView(Context context) {
        mVideoView = new VideoView(context);
        mVideoView.setOnPreparedListener(mp -> {
            mp.setOnBufferingUpdateListener((m, percent) -> onBufferingUpdate(percent));
            onPrepared();
        });
        mVideoView.setOnCompletionListener(mp -> onAutoCompletion());
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            onError(what, extra);
            return true;
        });
        mVideoView.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                    && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                setStateAndUi(CURRENT_STATE_PLAYING);
            }
            return false;
        });
    }

    // ---- playback -------------------------------------------------------------------------

    /** Sets the video URL (a URL or a file path) and title; cacheWithPlay is ignored. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (GSYVideoManager.instance().listener() == this) release();
        mOriginUrl = url;
        mTitle = title;
        mHadPlay = false;
        if (mTitleTextView != null) mTitleTextView.setText(title);
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Prepares the video set with setUp; it plays when prepared if mStartAfterPrepared is set. */
    public void startPlayLogic() {
        if (mOriginUrl == null) return;
        GSYVideoManager.instance().setListener(this, mVideoView);
        mPrepared = false;
        mRepreparingAfterMove = false;
        mBufferPercent = 0;
        mVideoView.setVideoURI(Uri.parse(mOriginUrl));
        setStateAndUi(CURRENT_STATE_PREPAREING);
    }

    /** Starts playback now if prepared, or as soon as preparation ends (starting it if needed). */
    public void startAfterPrepared() {
        if (mPrepared) {
            mVideoView.start();
            mHadPlay = true;
            setStateAndUi(CURRENT_STATE_PLAYING);
            return;
        }
        mPendingStart = true;
        if (mCurrentState != CURRENT_STATE_PREPAREING) startPlayLogic();
    }

    public void onPrepared() {
        mPrepared = true;
        updateTimes();
        if (mRepreparingAfterMove) {
            // Prepared again after the video surface moved (fullscreen in or out): back to the
            // same position, playing again if the state still says so.
            mRepreparingAfterMove = false;
            mVideoView.seekTo(mMovePosition);
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                mVideoView.start();
            }
            setStateAndUi(mCurrentState);
            return;
        }
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        // A pause made while preparing (or mStartAfterPrepared off) keeps it paused.
        if (mPendingStart || (mStartAfterPrepared && mCurrentState != CURRENT_STATE_PAUSE)) {
            mPendingStart = false;
            mVideoView.start();
            mHadPlay = true;
            setStateAndUi(CURRENT_STATE_PLAYING);
        } else {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onBufferingUpdate(int percent) {
        mBufferPercent = percent;
        if (mProgressBar != null && !mTouchingProgressBar) mProgressBar.setSecondaryProgress(percent);
    }

    protected void onAutoCompletion() {
        updateProgress();
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
    }

    protected void onError(int what, int extra) {
        mPrepared = false;
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    /** Pauses playback (PAUSE state). */
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            mVideoView.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    /** Resumes playback paused after it had started. */
    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE && mHadPlay && mPrepared) {
            mVideoView.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Stops playback and frees the media; the player goes back to NORMAL. */
    public void release() {
        removeCallbacks(mProgressTask);
        removeCallbacks(mHideTask);
        mVideoView.stopPlayback();
        mPrepared = false;
        mPendingStart = false;
        mRepreparingAfterMove = false;
        GSYVideoManager.instance().clearListener(this);
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public int getCurrentPositionWhenPlaying() {
        if (mRepreparingAfterMove) return mMovePosition;
        return mPrepared ? mVideoView.getCurrentPosition() : 0;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    protected boolean isCurrentMediaListener() {
        return GSYVideoManager.instance().listener() == this;
    }

    public void clickStartIcon() {
        if (mOriginUrl == null) return;
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
                startPlayLogic();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                mVideoView.pause();
                setStateAndUi(CURRENT_STATE_PAUSE);
                if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                    if (mIfCurrentIsFullscreen) mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
                    else mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
                }
                break;
            case CURRENT_STATE_PAUSE:
                if (mVideoAllCallBack != null && isCurrentMediaListener()) {
                    if (mIfCurrentIsFullscreen) mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
                    else mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
                }
                startAfterPrepared();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                mVideoView.seekTo(0);
                mVideoView.start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                break;
            default:
                break;
        }
    }

    // ---- state and widgets -----------------------------------------------------------------

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(mProgressTask);
        if (state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START) {
            post(mProgressTask);
        }
        showUiForState();
    }

    private void showUiForState() {
        removeCallbacks(mHideTask);
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING: changeUiToPreparingShow(); break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                postDelayed(mHideTask, HIDE_DELAY_MS);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START: changeUiToPlayingBufferingShow(); break;
            case CURRENT_STATE_PAUSE: changeUiToPauseShow(); break;
            case CURRENT_STATE_AUTO_COMPLETE: changeUiToCompleteShow(); break;
            case CURRENT_STATE_ERROR: changeUiToError(); break;
            default: changeUiToNormal(); break;
        }
        updateStartImage();
    }

    /** A tap on the video: hides the bars if shown, else shows them for the current state. */
    protected void onClickUiToggle() {
        boolean shown = mBottomContainer != null ? mBottomContainer.getVisibility() == VISIBLE
                : mStartButton != null && mStartButton.getVisibility() == VISIBLE;
        if (!shown) {
            showUiForState();
            return;
        }
        removeCallbacks(mHideTask);
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING: changeUiToPrepareingClear(); break;
            case CURRENT_STATE_PLAYING_BUFFERING_START: changeUiToPlayingBufferingClear(); break;
            case CURRENT_STATE_AUTO_COMPLETE: changeUiToCompleteClear(); break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PAUSE: changeUiToClear(); break;
            default: break;
        }
    }

    protected void updateStartImage() {
        if (mStartButton == null) return;
        boolean playing = mCurrentState == CURRENT_STATE_PLAYING;
        mStartButton.setSelected(playing);
        if (mBuiltInLayout && mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(
                    playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    private void updateProgress() {
        int position = getCurrentPositionWhenPlaying();
        int duration = duration();
        int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
        if (mProgressBar != null && !mTouchingProgressBar) {
            mProgressBar.setProgress(progress);
            mProgressBar.setSecondaryProgress(mBufferPercent);
        }
        updateTimes();
        if (mGSYVideoProgressListener != null) {
            mGSYVideoProgressListener.onProgress(progress, mBufferPercent, position, Math.max(duration, 0));
        }
    }

    private void updateTimes() {
        int duration = duration();
        if (mCurrentTimeTextView != null && !mTouchingProgressBar && mSeekTarget < 0) {
            mCurrentTimeTextView.setText(time(getCurrentPositionWhenPlaying()));
        }
        if (mTotalTimeTextView != null) mTotalTimeTextView.setText(time(Math.max(duration, 0)));
    }

    private static String time(int ms) {
        int s = ms / 1000;
        return s >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    // ---- touch and seek bar ----------------------------------------------------------------

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int duration = duration();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownPosition = getCurrentPositionWhenPlaying();
                mSeekTarget = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (duration > 0 && v.getWidth() > 0
                        && (mSeekTarget >= 0 || Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    mSeekTarget = Math.max(0, Math.min(duration, mDownPosition + (int) (dx / v.getWidth() * duration)));
                    if (mCurrentTimeTextView != null) mCurrentTimeTextView.setText(time(mSeekTarget));
                    if (mProgressBar != null) mProgressBar.setProgress((int) (mSeekTarget * 100L / duration));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mSeekTarget >= 0) {
                    mVideoView.seekTo(mSeekTarget);
                    mSeekTarget = -1;
                } else {
                    onClickUiToggle();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mSeekTarget = -1;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int duration = duration();
        if (fromUser && duration > 0 && mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(time((int) (progress * (long) duration / 100)));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = true;
        removeCallbacks(mHideTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mTouchingProgressBar = false;
        int duration = duration();
        if (duration > 0) mVideoView.seekTo((int) (seekBar.getProgress() * (long) duration / 100));
        if (mCurrentState == CURRENT_STATE_PLAYING) postDelayed(mHideTask, HIDE_DELAY_MS);
    }

    // ---- listeners, speed, context ---------------------------------------------------------

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    /** The stand-in doesn't follow the device's rotation. */
    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** Bytes per second received by this app over the last second or more (0 if unknown). */
    public long getNetSpeed() {
        long rx = TrafficStats.getUidRxBytes(Process.myUid());
        if (rx < 0) return 0;
        long now = SystemClock.elapsedRealtime();
        if (mLastRxTime == 0) {
            mLastRx = rx;
            mLastRxTime = now;
        } else if (now - mLastRxTime >= 1000) {
            mNetSpeed = Math.max(0, (rx - mLastRx) * 1000 / (now - mLastRxTime));
            mLastRx = rx;
            mLastRxTime = now;
        }
        return mNetSpeed;
    }

    public String getNetSpeedText() {
        return CommonUtil.getTextSpeed(getNetSpeed());
    }

    /** The activity this player is in, or its context if there is none. */
    public Context getActivityContext() {
        Activity a = CommonUtil.scanForActivity(getContext());
        return a != null ? a : getContext();
    }

    private int duration() {
        return mPrepared ? mVideoView.getDuration() : 0;
    }

    // ---- fullscreen ------------------------------------------------------------------------

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** Moves this player over the whole activity in landscape; returns this player. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        if (mIfCurrentIsFullscreen) return this;
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) return this;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return this;

        rememberPlayback();
        mParentBefore = (ViewGroup) getParent();
        mParamsBefore = getLayoutParams();
        if (mParentBefore != null) {
            mIndexBefore = mParentBefore.indexOfChild(this);
            mParentBefore.removeView(this);
        }
        mIfCurrentIsFullscreen = true;
        init(getContext());
        content.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mHidStatusBar = statusBar;
        if (statusBar) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mOrientationBefore = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        restorePlayback();
        return this;
    }

    /** Puts a fullscreen player back where it was before startWindowFullscreen. */
    public void clearFullscreenLayout() {
        if (!mIfCurrentIsFullscreen) return;
        rememberPlayback();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        mIfCurrentIsFullscreen = false;
        init(getContext());
        if (mParentBefore != null) {
            int index = Math.min(mIndexBefore, mParentBefore.getChildCount());
            if (mParamsBefore != null) mParentBefore.addView(this, index, mParamsBefore);
            else mParentBefore.addView(this, index);
        }
        Context c = getActivityContext();
        if (c instanceof Activity) {
            if (mHidStatusBar) ((Activity) c).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) c).setRequestedOrientation(mOrientationBefore);
        }
        mParentBefore = null;
        mParamsBefore = null;
        restorePlayback();
    }

    private void rememberPlayback() {
        mMovePosition = getCurrentPositionWhenPlaying();
    }

    /**
     * Moving the view off the window frees the VideoView's surface and media (its duration then
     * reads -1); it prepares again once re-attached, and onPrepared seeks back and resumes if the
     * state is still PLAYING.
     */
    private void restorePlayback() {
        if (mPrepared && mVideoView.getDuration() < 0) mRepreparingAfterMove = true;
    }
}
