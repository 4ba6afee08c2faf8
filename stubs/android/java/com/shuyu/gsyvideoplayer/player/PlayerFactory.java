// Stand-in for GSYVideoPlayer's PlayerFactory (not served by any registry here).
package com.shuyu.gsyvideoplayer.player;

/**
 * Stand-in for GSYVideoPlayer's PlayerFactory (not served by any registry here): remembers the
 * chosen player manager class. The stand-in player does not use it (it always plays through
 * android.widget.VideoView).
 */
public class PlayerFactory {
    private static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }

    public static Class<?> getPlayManager() {
        return playManager;
    }
}
