/*
 * Each public method resolves one Pinduoduo endpoint name through pdd, so changing the prefix
 * there moves all five endpoints at once.
 */
package com.calritor.daili.pdd.api;

import android.content.Context;

import com.calritor.daili.api.UrlBuilder;

/** The Pinduoduo endpoints: base + "pdd/" + name, on the same base as UrlBuilder. */
public class PddApiUrls {

    private static String pdd(Context context, String name) {
        // The base is read from the context on every call, not cached, and no slash is inserted
        // before "pdd/".
        return UrlBuilder.base(context) + "pdd/" + name;
    }

    public String menuUrl(Context context) {
        return pdd(context, "menu");
    }

    public String listUrl(Context context) {
        return pdd(context, "list");
    }

    public String searchUrl(Context context) {
        return pdd(context, "search");
    }

    public String goodsUrl(Context context) {
        return pdd(context, "goods");
    }

    public String goodsDetailUrl(Context context) {
        return pdd(context, "goodsDetail");
    }
}
