// Stand-in for the JPush SDK (cn.jpush.android.api): an outside push service; nothing is registered or sent, and each call only logs that.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static void setDebugMode(boolean debugMode) {
        Log.d(TAG, "stand-in: debug mode " + debugMode + " (no push service)");
    }

    public static void init(Context context) {
        Log.d(TAG, "stand-in: push service not started");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Log.d(TAG, "stand-in: alias " + alias + " not sent (no push service)");
    }
}
