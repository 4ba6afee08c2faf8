// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served by any registry here).
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served by any registry here): the
 * player with its standard widgets (see GSYBaseVideoPlayer for playback, states and the widget id
 * names). getLayoutId() is 0, so the built-in bar is used unless a subclass gives a layout. Each
 * changeUiTo*() method shows or hides the top bar, bottom bar, start button and loading view for
 * one state, "Show" with the bars and "Clear" without them.
 */
public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    private void show(boolean top, boolean bottom, boolean start, boolean loading) {
        setViewShowState(mTopContainer, top ? VISIBLE : INVISIBLE);
        setViewShowState(mBottomContainer, bottom ? VISIBLE : INVISIBLE);
        setViewShowState(mStartButton, start ? VISIBLE : INVISIBLE);
        setViewShowState(mLoadingProgressBar, loading ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void hideAllWidget() {
        show(false, false, false, false);
    }

    @Override
    protected void changeUiToNormal() {
        show(true, false, true, false);
    }

    @Override
    protected void changeUiToPreparingShow() {
        show(true, true, false, true);
    }

    @Override
    protected void changeUiToPrepareingClear() {
        show(false, false, false, true);
    }

    @Override
    protected void changeUiToPlayingShow() {
        show(true, true, true, false);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        show(true, true, false, true);
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        show(false, false, false, true);
    }

    @Override
    protected void changeUiToPauseShow() {
        show(true, true, true, false);
    }

    @Override
    protected void changeUiToClear() {
        hideAllWidget();
    }

    @Override
    protected void changeUiToCompleteShow() {
        show(true, true, true, false);
    }

    @Override
    protected void changeUiToCompleteClear() {
        show(false, false, true, false);
    }

    @Override
    protected void changeUiToError() {
        show(false, false, true, false);
    }
}
