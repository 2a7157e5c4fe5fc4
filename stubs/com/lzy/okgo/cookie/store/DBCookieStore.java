// Stands in for OkGo 3.x com.lzy.okgo.cookie.store.DBCookieStore: cookies kept per host in SharedPreferences, so they survive restarts.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore implements CookieStore {
    private final SharedPreferences prefs;

    public DBCookieStore(Context context) {
        // This stub keeps cookies in SharedPreferences, one string set per request host, where
        // OkGo's DBCookieStore keeps them in its SQLite database.
        prefs = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> kept = stored(url);
        for (Cookie cookie : cookies) {
            kept.put(cookie.name() + "@" + cookie.domain() + cookie.path(), cookie);
        }
        Set<String> out = new HashSet<>();
        for (Cookie cookie : kept.values()) {
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                out.add(cookie.toString());
            }
        }
        prefs.edit().putStringSet(url.host(), out).apply();
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : stored(url).values()) {
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private Map<String, Cookie> stored(HttpUrl url) {
        Map<String, Cookie> map = new LinkedHashMap<>();
        for (String text : prefs.getStringSet(url.host(), Collections.<String>emptySet())) {
            Cookie cookie = Cookie.parse(url, text);
            if (cookie != null) {
                map.put(cookie.name() + "@" + cookie.domain() + cookie.path(), cookie);
            }
        }
        return map;
    }
}
