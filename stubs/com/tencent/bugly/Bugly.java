// Stands in for Bugly (com.tencent.bugly), an outside crash-report and upgrade service whose served AAR fails the JVM's bytecode verifier: it reports nothing and offers no upgrade.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean debug) {
    }
}
