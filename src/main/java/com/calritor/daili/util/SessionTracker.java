package com.calritor.daili.util;

import android.app.Activity;

/** Notes the start of a session: the app came to the foreground with this activity. */
public class SessionTracker {

    public static void track(Activity activity) {
        Logger.log("session start: " + activity.getClass().getSimpleName());
    }
}
