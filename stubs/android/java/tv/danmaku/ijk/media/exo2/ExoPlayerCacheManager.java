// Stand-in for GSYVideoPlayer's exo2 ExoPlayerCacheManager (not served by any registry here).
package tv.danmaku.ijk.media.exo2;

/**
 * Stand-in for GSYVideoPlayer's exo2 ExoPlayerCacheManager (not served by any registry here). The
 * app only passes its class to CacheFactory.setCacheManager; the stand-in player caches nothing,
 * so this class has no members.
 */
public class ExoPlayerCacheManager {
}
