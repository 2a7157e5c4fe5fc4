package com.calritor.daili.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/** Hands an image to a share target through Umeng share, and opens WeChat. */
public class ShareUtil {

    /**
     * The activity hosts the share and is also the context for the result toasts shown from the
     * listener.
     */
    public static void shareImage(final Activity activity, SHARE_MEDIA platform, UMImage image) {
        new ShareAction(activity).setPlatform(platform).withMedia(image).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                // The start event is only logged. Success, failure and cancel each show one short
                // toast.
                Logger.log("share start " + platform);
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(activity, "分享取消", Toast.LENGTH_SHORT).show();
            }
        }).share();
    }

    /** Starts WeChat by its launch intent; a toast when it is not installed. */
    public static void openWeChat(Context context) {
        // Returns null when the package is absent or has no launcher activity, and that is the
        // case the toast covers.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent == null) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // NEW_TASK lets a non-Activity context, such as the application, start the activity
        // without an exception.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
