// Stand-in for GSYVideoPlayer's exo2 Exo2PlayerManager (not served by any registry here).
package tv.danmaku.ijk.media.exo2;

/**
 * Stand-in for GSYVideoPlayer's exo2 Exo2PlayerManager (not served by any registry here). The app
 * only passes its class to PlayerFactory.setPlayManager; the stand-in player always plays through
 * android.widget.VideoView, so this class has no members.
 */
public class Exo2PlayerManager {
}
