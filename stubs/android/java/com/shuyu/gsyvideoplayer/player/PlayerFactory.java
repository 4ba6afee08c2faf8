// Stand-in for GSYVideoPlayer's PlayerFactory (not served by any registry here).
package com.shuyu.gsyvideoplayer.player;

/**
 * Stand-in for GSYVideoPlayer's PlayerFactory (not served by any registry here): the stand-in
 * player always plays through android.widget.VideoView, so the chosen player manager class is
 * dropped.
 */
public class PlayerFactory {
    public static void setPlayManager(Class<?> manager) {
    }
}
