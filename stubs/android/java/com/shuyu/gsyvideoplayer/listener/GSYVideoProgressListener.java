// Stand-in for GSYVideoPlayer's GSYVideoProgressListener (not served by any registry here).
package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoProgressListener (not served by any registry here): called
 * on the main thread about twice a second while a video plays. progress and secProgress are
 * percentages (played, buffered); currentPosition and duration are in milliseconds.
 */
public interface GSYVideoProgressListener {
    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
