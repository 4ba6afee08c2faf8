// Stand-in for GSYVideoPlayer's CacheFactory (not served by any registry here).
package com.shuyu.gsyvideoplayer.cache;

/**
 * Stand-in for GSYVideoPlayer's CacheFactory (not served by any registry here): remembers the
 * chosen cache manager class. The stand-in player does not cache.
 */
public class CacheFactory {
    private static Class<?> cacheManager;

    public static void setCacheManager(Class<?> manager) {
        cacheManager = manager;
    }

    public static Class<?> getCacheManager() {
        return cacheManager;
    }
}
