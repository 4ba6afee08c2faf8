package calvovo.ctf.smartlearning.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import calvovo.ctf.smartlearning.R;
import calvovo.ctf.smartlearning.application.iTrainApplication;
import calvovo.ctf.smartlearning.data.Attachment;
import calvovo.ctf.smartlearning.data.BaseResponse;
import calvovo.ctf.smartlearning.data.Choice;
import calvovo.ctf.smartlearning.data.Item;
import calvovo.ctf.smartlearning.data.Question;
import calvovo.ctf.smartlearning.data.Quiz;
import calvovo.ctf.smartlearning.events.OnAttachmentUpdateEvent;
import calvovo.ctf.smartlearning.util.WorkUtil;
import calvovo.ctf.smartlearning.works.GetVideoProcessWork;
import calvovo.ctf.smartlearning.works.PutAttachmentDurationWork;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class VideoPlayer extends StandardGSYVideoPlayer {

    //speed
    TextView speedText;
    public Attachment attachment;
    public Quiz quiz;
    WorkManager worker = WorkUtil.get();

    Call<BaseResponse> attachmentCall;
    GSYVideoProgressListener attachmentProgressListener;
    //limit the maximum drag forward position
    int startPos = 0;
    Item item;
    boolean allCorrect = false;
    ImageView wm;

    public VideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBufferingUpdate(int percent) {
        super.onBufferingUpdate(percent);

        if (speedText != null) {
            ((Activity)getActivityContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Below 99 percent the speed is shown. From 99 on the text is cleared.
                    if (percent < 99) {
                        speedText.setText(getNetSpeedText());
                        // A positive speed under 50 * 1000 adds a network warning line. A speed of
                        // 0 or less shows no warning.
                        if (getNetSpeed() < 50 * 1000 && getNetSpeed() > 0) {
                            speedText.setText(speedText.getText() + "\n" + getContext().getString(R.string.Pleasecheckyournetworkconnection));
                        }
                    }
                    else
                        speedText.setText("");
                }
            });
        }
    }

    public void setAttachmentCall(Call<BaseResponse> attachmentCall) {
        this.attachmentCall = attachmentCall;
    }

    public void setQuiz() {
        if (quiz != null) {
            setGSYVideoProgressListener(new GSYVideoProgressListener() {
                @Override
                public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    attachmentProgressListener.onProgress(progress, secProgress, currentPosition, duration);
                    int currentSecond = currentPosition / 1000;
                    Log.e("currentSecond", currentSecond + "");
                    // Shows the first unanswered question set for this second, then stops, so only
                    // one dialog opens per progress tick.
                    for (Question question : quiz.questions) {
                        // Answered questions are removed from quiz.questions, so each question
                        // triggers only until it is answered correctly.
                        if (question.second.equals(currentSecond)) {
                            pauseVideo();
                            showQuestion(question);
                            break;
                        }
                    }
                }
            });
        }
    }

    protected void showQuestion(Question question) {
        // A question with null choices shows no dialog.
        if (question.body.choices != null) {
            List<String> choicesStr = new ArrayList<>();
            for (Choice choice : question.body.choices) {
                choicesStr.add(choice.content);
            }

            final MaterialDialog md = new MaterialDialog.Builder(getActivityContext())
                    .content(question.content)
                    .items(choicesStr)
                    .itemsCallbackMultiChoice(null, new MaterialDialog.ListCallbackMultiChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                            // Recomputed on every selection change. It starts true and becomes
                            // false if nothing is selected, any correct choice is unselected or
                            // any other choice is selected.
                            allCorrect = true;
                            if (text.length == 0 || which.length == 0) {
                                allCorrect = false;
                                return true;
                            }

                            for (int i = 0; i < question.body.choices.size(); i++) {
                                boolean exist = false;
                                for (int y : which) {
                                    if (i == y)
                                        exist = true;
                                }
                                if (exist != question.body.choices.get(i).isCorrect) {
                                    allCorrect = false;
                                    break;
                                }
                            }
                            return true; // allow selection
                        }
                    })
                    .alwaysCallMultiChoiceCallback() // the callback will always be called, to check if selection is still allowed
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (allCorrect) {
                                // The question is removed before resuming, so the same second does
                                // not pause playback again.
                                quiz.questions.remove(question);
                                resumeVideo();
                            } else {
                                Toast.makeText(getActivityContext(), R.string.Incorrect, Toast.LENGTH_LONG).show();
                                pauseVideo();
                                // A wrong answer opens a new dialog for the same question. The
                                // dialog cannot be cancelled, so it can only be left by answering
                                // correctly.
                                showQuestion(question);
                            }
                            // Reset so the next dialog starts as not correct until a selection is
                            // made.
                            allCorrect = false;
                        }
                    })
                    .positiveText(R.string.Confirm)
                    .cancelable(false)
                    .build();

            WindowManager.LayoutParams lp = md.getWindow().getAttributes();
            // Fully dims the video behind the dialog.
            lp.dimAmount = 1.0f;
            md.getWindow().setAttributes(lp);

            md.show();
        }
    }

    //limit the maximum drag forward position
    boolean allowVideoFastForward = false;
    public void setAllowVideoFastForward(Boolean allow) {
        allowVideoFastForward = allow;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void updateVideoProgress() {
        Timber.d("updateVideoProgress");
        //Inprogress
        if (attachment != null && !iTrainApplication.getInstance().courseCompleted) {
            Data inputData = new Data.Builder()
                    .putInt("id", attachment.id)
                    .putInt("sec", getCurrentPositionWhenPlaying() / 1000)
                    .build();

            OneTimeWorkRequest.Builder putAttachmentDuration
                    = new OneTimeWorkRequest.Builder(PutAttachmentDurationWork.class)
                    .setInputData(inputData);

            worker.enqueue(putAttachmentDuration.build());
        }
    }

    @Override
    public String getNetSpeedText() {
        String speedText = "";
        long speed = getNetSpeed();
        // Returns an empty string when the speed is 0 or negative.
        if (speed > 0) {
            speedText = CommonUtil.getTextSpeed(speed);
        }
        return speedText;
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
        // Each UI state override keeps the speed text's visibility in step with the base widgets.
        setViewShowState(speedText, INVISIBLE);
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        setViewShowState(speedText, INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        setViewShowState(speedText,  VISIBLE);
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        setViewShowState(speedText,  INVISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        setViewShowState(speedText,  INVISIBLE);
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        setViewShowState(speedText,  INVISIBLE);
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        setViewShowState(speedText,  VISIBLE);
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        setViewShowState(speedText,  VISIBLE);
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        setViewShowState(speedText,  VISIBLE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        setViewShowState(speedText,  VISIBLE);
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        setViewShowState(speedText, VISIBLE);
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        setViewShowState(speedText, VISIBLE);
    }

    @Override
    public int getLayoutId() {
        // Fullscreen uses the landscape layout.
        if (mIfCurrentIsFullscreen) {
            return R.layout.video_land;
        }
        return R.layout.video_normal;
    }

    @Override
    public int getEnlargeImageRes() {
        if (mIfCurrentIsFullscreen) {
            return R.drawable.video_fullscreen2_btn;
        }
        return R.drawable.video_fullscreen_btn;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        //video init
        speedText = findViewById(R.id.netspeed);

        //此处重载实现全屏点击按钮事件
        getFullscreenButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                startWindowFullscreen(getActivityContext(), true, true);
                // Set after startWindowFullscreen so updateStartImage picks the fullscreen icon.
                mIfCurrentIsFullscreen = true;
                updateStartImage();
            }
        });

        updateStartImage();

        //set auto rotate
        setRotateViewAuto(true);

        attachmentProgressListener = new GSYVideoProgressListener() {
            @Override
            public void onProgress(int progress, int secProgress, int currentPosition, int duration) {

                if (attachment != null
                        && attachment.completionCriteriaCount != null
                        && attachment.completionCriteriaCount != 0) {

                    // rep works for every n sec
                    int currentSecond = (currentPosition / 1000);
                    // Reports progress whenever the whole second is a multiple of
                    // completionCriteriaCount. For example, a count of 10 reports at seconds 0,
                    // 10, 20 and so on.
                    if (currentSecond % attachment.completionCriteriaCount == 0) {
                        updateVideoProgress();
                    }
                } else if (attachment != null
                        && attachment.completionCriteriaCount != null
                        && attachment.completionCriteriaCount == 0) {
                    // A count of 0 reports only when the position is exactly 0. A null count, or a
                    // null attachment, never reports.
                    if (currentPosition == 0)
                        updateVideoProgress();
                }
            }
        };
        setGSYVideoProgressListener(attachmentProgressListener);
    }

    @Override
    public void setVideoAllCallBack(VideoAllCallBack mVideoAllCallBack) {
        super.setVideoAllCallBack(mVideoAllCallBack);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar.getProgress() > startPos) {
            startPos = seekBar.getProgress();
        }
        super.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Timber.d("fromUser:" + fromUser);
        if (fromUser) {
            if (allowVideoFastForward) {
                //drag direct
                super.onProgressChanged(seekBar, progress, fromUser);
            } else {
                //or only allow drag back
                if (progress < startPos) {
                    super.onProgressChanged(seekBar, progress, fromUser);
                } else {
                    //Prohibit Drag forward
                    seekBar.setProgress(startPos);
                }
            }
        } else {
            super.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    public void pauseVideo() {
        try {
            onVideoPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The state is set even if pausing threw, so the UI still shows paused.
        setStateAndUi(CURRENT_STATE_PAUSE);

        // Notifies listeners in the same way as a pause click, with separate fullscreen and normal
        // callbacks.
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            if (mIfCurrentIsFullscreen) {
                Debuger.printfLog("onClickStopFullscreen");
                mVideoAllCallBack.onClickStopFullscreen(mOriginUrl, mTitle, this);
            } else {
                Debuger.printfLog("onClickStop");
                mVideoAllCallBack.onClickStop(mOriginUrl, mTitle, this);
            }
        }
    }

    public void resumeVideo() {
        if (mVideoAllCallBack != null && isCurrentMediaListener()) {
            if (mIfCurrentIsFullscreen) {
                Debuger.printfLog("onClickResumeFullscreen");
                mVideoAllCallBack.onClickResumeFullscreen(mOriginUrl, mTitle, this);
            } else {
                Debuger.printfLog("onClickResume");
                mVideoAllCallBack.onClickResume(mOriginUrl, mTitle, this);
            }
        }

        // If playback never started and is not waiting to start after prepare, prepare is started
        // first.
        if (!mHadPlay && !mStartAfterPrepared) {
            startAfterPrepared();
        }
        try {
            getGSYVideoManager().start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The state is set even if start threw.
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    @Override
    public void clickStartIcon() {
        // Super runs first so the base play or pause handling happens before the extra requests.
        super.clickStartIcon();

        try {
            //Reset
            if (attachmentCall != null) {
                attachmentCall.clone().enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // The response is handed to EventBus subscribers. Failures are ignored.
                        EventBus.getDefault().post(new OnAttachmentUpdateEvent(response));
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                    }
                });
            }

            if (attachment != null) {

                // The quiz listener is set again on every start click while an attachment is set.
                setQuiz();

                Data inputData = new Data.Builder()
                        .putInt("id", attachment.id)
                        .build();

                OneTimeWorkRequest.Builder getVideoProcessWork
                        = new OneTimeWorkRequest.Builder(GetVideoProcessWork.class).setInputData(inputData);

                worker.enqueue(getVideoProcessWork.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full screen buttons can refer to this
     */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        GSYBaseVideoPlayer gsyBaseVideoPlayer = super.startWindowFullscreen(context, actionBar, statusBar);
        // The icon is set on the new fullscreen player, not on this instance.
        gsyBaseVideoPlayer.getFullscreenButton().setImageResource(R.drawable.video_fullscreen2_btn);
        return gsyBaseVideoPlayer;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
    }

    @Override
    protected void updateStartImage() {
        super.updateStartImage();
        // The icon follows the fullscreen flag so it matches whichever layout is in use.
        if (mFullscreenButton instanceof ImageView) {
            if (mIfCurrentIsFullscreen) {
                mFullscreenButton.setImageResource(R.drawable.video_fullscreen2_btn);
            } else {
                mFullscreenButton.setImageResource(R.drawable.video_fullscreen_btn);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (allowVideoFastForward) {
            return super.onTouch(v, event);
        } else {
            // Move events are not passed to super while fast forward is off, so swipe gestures on
            // the view cannot change the position.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                //Prohibit dragging forward
                return false;
            }
            return super.onTouch(v, event);
        }
    }
}
