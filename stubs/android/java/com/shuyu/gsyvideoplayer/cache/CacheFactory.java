// Stand-in for GSYVideoPlayer's CacheFactory (not served by any registry here).
package com.shuyu.gsyvideoplayer.cache;

/**
 * Stand-in for GSYVideoPlayer's CacheFactory (not served by any registry here): the stand-in
 * player does not cache, so the chosen cache manager class is dropped.
 */
public class CacheFactory {
    public static void setCacheManager(Class<?> manager) {
    }
}
