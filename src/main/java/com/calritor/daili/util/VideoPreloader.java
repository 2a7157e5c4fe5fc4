package com.calritor.daili.util;

import com.danikula.videocache.HttpProxyCacheServer;

/** Starts caching a feed video ahead of playback through the app's video cache. */
public class VideoPreloader {

    public static void preload(HttpProxyCacheServer cache, String url, int position) {
        if (url == null || url.isEmpty() || cache.isCached(url)) {
            return;
        }
        Logger.log("preload " + position + " " + url);
        cache.getProxyUrl(url);
    }
}
