package com.calritor.daili.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands several images (local Files or image addresses) to a share target app with one
 * ACTION_SEND_MULTIPLE intent. type: 0 WeChat friends, 1 WeChat Moments, 2 QQ / QZone. Whether the
 * share happens is up to the target app; nothing here reports it.
 */
public class MultiImageShareUtils {

    public static void shareImages(int type, Activity activity, Object[] images) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Object image : images) {
            uris.add(image instanceof File ? Uri.fromFile((File) image) : Uri.parse(String.valueOf(image)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setPackage(type == 2 ? "com.tencent.mobileqq" : "com.tencent.mm");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, type == 2 ? "请先安装QQ" : "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(intent);
    }

    /** The poster goes first, then the other images (unless the poster is already the first). */
    public static void shareImagesWithPoster(int type, Activity activity, Object[] images, File poster) {
        if (images.length > 0 && poster.equals(images[0])) {
            shareImages(type, activity, images);
            return;
        }
        Object[] all = new Object[images.length + 1];
        all[0] = poster;
        System.arraycopy(images, 0, all, 1, images.length);
        shareImages(type, activity, all);
    }
}
