/*
 * Renders a RelativeLayout, or a given bitmap on a fixed 1080x1920 canvas, into an ARGB bitmap and
 * writes it to savePath as PNG or JPEG. Each method draws, makes sure the external cache directory
 * exists, opens savePath, compresses, then flushes, closes and recycles. The layout methods show a
 * toast when they fail, while saveBitmapAsPng fails without any message.
 */
package com.calritor.daili.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {
    public static void saveLayoutAsPng(Context context, RelativeLayout layout, String
            savePath) {
        // The layout must already be measured, because a width or height of 0 makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bm = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        layout.draw(canvas);
        // Only the cache directory is created here. savePath is opened as given, so its parent
        // directory must exist or FileOutputStream throws FileNotFoundException.
        File cacheDir = context.getExternalCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            // An existing file at savePath is truncated and overwritten.
            fos = new FileOutputStream(savePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT)
                    .show();
        }
        if (fos != null) {
            try {
                // PNG is lossless, so the quality value of 100 is ignored.
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                // The bitmap is recycled only after a successful write, and it can't be drawn
                // after that.
                bm.recycle();
            } catch (IOException e) {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    public static void saveLayoutAsJpeg(Context context, RelativeLayout layout, String
            savePath) {
        Bitmap bm = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        layout.draw(canvas);
        File cacheDir = context.getExternalCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The two texts tell a failed open (1) apart from a failed write (2).
            Toast.makeText(context, "保存失败1", Toast.LENGTH_SHORT)
                    .show();
        }
        if (fos != null) {
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                bm.recycle();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "保存失败2", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    public static void saveBitmapAsPng(Context context, Bitmap b, LinearLayout parentView, String
            savePath) {
        // b is drawn unscaled at the top-left. A 720x1280 bitmap fills only that corner and the
        // rest stays transparent, while a larger one is clipped at 1080x1920.
        Bitmap bm = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint p = new Paint();
        canvas.drawBitmap(b, 0, 0, p);

        File cacheDir = context.getExternalCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fos != null) {
            try {
                bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
                bm.recycle();
            } catch (IOException e) {

            }
        }
    }

}
