// Stands in for OkGo 3.x com.lzy.okgo.cache.CacheMode: the cache policy of requests.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
