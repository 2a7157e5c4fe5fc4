// Stand-in for the Umeng share SDK (com.umeng.socialize): gives the running application's package name.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {

    public static String getPackageName() {
        try {
            Context application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return application.getPackageName();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
