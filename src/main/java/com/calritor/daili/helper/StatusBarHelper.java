package com.calritor.daili.helper;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

/** Colours the Activity window's status bar and picks dark (light bar) or light (dark bar) icons. */
public class StatusBarHelper {

    /** The window's status bar colour (0, transparent, before API 21). */
    public static int getStatusBarColor(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? activity.getWindow().getStatusBarColor() : 0;
    }

    /** A light bar: the colour given, with dark icons (API 23+). */
    public static void setLightStatusBar(Activity activity, int color) {
        setStatusBar(activity, color, true);
    }

    /** A dark bar: the colour given, with light icons. */
    public static void setDarkStatusBar(Activity activity, int color) {
        setStatusBar(activity, color, false);
    }

    private static void setStatusBar(Activity activity, int color, boolean light) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(color);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
