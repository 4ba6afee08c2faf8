// Stand-in for GSYVideoPlayer's GSYVideoManager (not served by any registry here).
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoManager (not served by any registry here). One player at a
 * time is "current" (the last one that started preparing); starting another releases the previous
 * one. start() starts the current player's media without touching its UI state.
 */
public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYBaseVideoPlayer listener;
    private VideoView media;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** Makes player (playing through media) the current one, releasing the previous player. */
    public void setListener(GSYBaseVideoPlayer player, VideoView media) {
        GSYBaseVideoPlayer old = listener;
        listener = player;
        this.media = media;
        if (old != null && old != player) old.release();
    }

    /** Forgets player if it is the current one. */
    public void clearListener(GSYBaseVideoPlayer player) {
        if (listener == player) {
            listener = null;
            media = null;
        }
    }

    public GSYBaseVideoPlayer listener() {
        return listener;
    }

    public void start() {
        if (media != null) media.start();
    }

    /** Resumes the current player if it was playing and is paused. */
    public static void onResume() {
        if (INSTANCE.listener != null) INSTANCE.listener.onVideoResume();
    }

    public static void releaseAllVideos() {
        if (INSTANCE.listener != null) INSTANCE.listener.release();
    }

    /**
     * If a player of this activity is in fullscreen, puts it back where it was and returns true;
     * otherwise returns false.
     */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = CommonUtil.scanForActivity(context);
        if (activity == null) return false;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return false;
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof GSYBaseVideoPlayer && ((GSYBaseVideoPlayer) child).isIfCurrentIsFullscreen()) {
                ((GSYBaseVideoPlayer) child).clearFullscreenLayout();
                return true;
            }
        }
        return false;
    }
}
