// Stands in for Umeng analytics (com.umeng.analytics.MobclickAgent), an outside service whose served jar fails the JVM's bytecode verifier: events are logged locally, never sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d("MobclickAgent", "event " + eventId + " (" + label + ") not sent: no analytics service here");
    }
}
