package com.calritor.daili.util;

import android.content.Context;

/** The last start-up step; MyApplication.onCreate has set up every library before it. */
public class AppInitializer {

    public static void init(Context context) {
        Logger.log("app initialized: " + ChannelUtil.getVersion(context) + " " + ChannelUtil.getChannel(context));
    }
}
