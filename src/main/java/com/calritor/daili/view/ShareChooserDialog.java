/*
 * Offers four share targets and cancel, all routed to one click handler that dismisses first and
 * then reports a SHARE_MEDIA and a small type code to the listener. The image list is read once,
 * in the constructor, and only for its size, which hides QZone unless the list holds exactly one
 * picture. Cancel and a missing listener end after the dismissal with no callback.
 */
package com.calritor.daili.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.calritor.daili.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

/**
 * Lets the user pick where to share pictures: WeChat friend (type 0), Moments (1), QQ or QZone
 * (2). QZone is offered only for a single picture.
 */
public class ShareChooserDialog extends Dialog implements View.OnClickListener {

    private OnShareMediaSelectedListener listener;

    public interface OnShareMediaSelectedListener {
        void onShareMediaSelected(SHARE_MEDIA media, int type);
    }

    public ShareChooserDialog(Context context, List<String> images, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_share_chooser);
        findViewById(R.id.dialog_share_chooser_wx).setOnClickListener(this);
        findViewById(R.id.dialog_share_chooser_wx_circle).setOnClickListener(this);
        findViewById(R.id.dialog_share_chooser_qq).setOnClickListener(this);
        findViewById(R.id.dialog_share_chooser_qzone).setOnClickListener(this);
        findViewById(R.id.dialog_share_chooser_cancel).setOnClickListener(this);
        // Size 1 shows QZone; 0, or 2 and more, hide it. A null list throws.
        findViewById(R.id.dialog_share_chooser_qzone).setVisibility(images.size() == 1 ? View.VISIBLE : View.GONE);
    }

    public void setOnShareMediaSelectedListener(OnShareMediaSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.dialog_share_chooser_wx) {
            listener.onShareMediaSelected(SHARE_MEDIA.WEIXIN, 0);
        } else if (id == R.id.dialog_share_chooser_wx_circle) {
            listener.onShareMediaSelected(SHARE_MEDIA.WEIXIN_CIRCLE, 1);
        } else if (id == R.id.dialog_share_chooser_qq) {
            listener.onShareMediaSelected(SHARE_MEDIA.QQ, 2);
        } else if (id == R.id.dialog_share_chooser_qzone) {
            // QQ and QZone share type 2, so a listener that needs to tell them apart must check
            // the media value.
            listener.onShareMediaSelected(SHARE_MEDIA.QZONE, 2);
        }
    }
}
