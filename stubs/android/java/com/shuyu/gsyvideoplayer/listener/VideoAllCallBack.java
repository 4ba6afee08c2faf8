// Stand-in for GSYVideoPlayer's VideoAllCallBack (not served by any registry here).
package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's VideoAllCallBack (not served by any registry here): told about a
 * player's events, each with the video URL and then the title and the player as objects[0] and
 * objects[1]. The stand-in player reports start-button pauses and resumes (in normal or fullscreen
 * mode), and, through the default no-op methods, the end of preparation and of playback.
 */
public interface VideoAllCallBack {
    void onClickStop(String url, Object... objects);

    void onClickStopFullscreen(String url, Object... objects);

    void onClickResume(String url, Object... objects);

    void onClickResumeFullscreen(String url, Object... objects);

    default void onPrepared(String url, Object... objects) {
    }

    default void onAutoComplete(String url, Object... objects) {
    }
}
