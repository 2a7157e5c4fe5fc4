package com.calritor.daili.common;

import android.content.Context;

import java.io.File;

/** Where share images are written: files in the app's own cache storage (external when there is one). */
public class ShareSupportHelper {

    private static String path(Context context, String name) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File shareDir = new File(dir, "share");
        shareDir.mkdirs();
        return new File(shareDir, name).getAbsolutePath();
    }

    /** The PNG a composed goods share picture (poster) is written to. */
    public static String getShareImagePath(Context context) {
        return path(context, "share_image.png");
    }

    /** The PNG a captured invite poster is written to. */
    public static String captureShareImage(Context context) {
        return path(context, "share_capture.png");
    }
}
