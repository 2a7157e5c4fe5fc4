package com.calritor.daili.util;

import android.util.Log;

/** The app's log lines, all under one tag. */
public class Logger {

    private static final String TAG = "daili";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
