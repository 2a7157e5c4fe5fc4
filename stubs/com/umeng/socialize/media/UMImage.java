// Stand-in for the Umeng share SDK (com.umeng.socialize): an image to share, kept as it was handed over (file, bitmap, url or resource id).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    private final Object source;

    public UMImage(Context context, File file) {
        source = file;
    }

    public UMImage(Context context, Bitmap bitmap) {
        source = bitmap;
    }

    public UMImage(Context context, String url) {
        source = url;
    }

    public UMImage(Context context, int resId) {
        source = resId;
    }

    /** The url handed over, or null. */
    public String toUrl() {
        return source instanceof String ? (String) source : null;
    }

    /** The file handed over, or null. */
    public File asFileImage() {
        return source instanceof File ? (File) source : null;
    }

    /** The bitmap handed over, or null. */
    public Bitmap asBitmap() {
        return source instanceof Bitmap ? (Bitmap) source : null;
    }
}
