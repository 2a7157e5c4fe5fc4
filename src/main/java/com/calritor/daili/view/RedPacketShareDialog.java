/*
 * Fills a dialog from a campaign data bean, showing its title and its image loaded by Picasso, and
 * wires three buttons to one click handler. The handler dismisses first, then shares the same
 * image URL through ShareUtil to a WeChat friend or to Moments, depending on the button. The close
 * button only dismisses. The Activity is kept apart from the dialog's Context because the share
 * calls and UMImage take it.
 */
package com.calritor.daili.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.bean.RedPacketShareBean;
import com.calritor.daili.util.ShareUtil;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shows the red-packet campaign's title and poster and shares the poster to a WeChat friend or
 * to Moments.
 */
public class RedPacketShareDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private final RedPacketShareBean.DataBean data;

    public RedPacketShareDialog(Context context, int theme, Activity activity, RedPacketShareBean.DataBean data) {
        super(context, theme);
        this.activity = activity;
        this.data = data;
        setContentView(R.layout.dialog_red_packet_share);
        ((TextView) findViewById(R.id.dialog_red_packet_share_title)).setText(data.getTitle());
        // The same image URL is wrapped in a new UMImage on each share in onClick.
        Picasso.get().load(data.getImg()).into((ImageView) findViewById(R.id.dialog_red_packet_share_iv));
        findViewById(R.id.dialog_red_packet_share_wx).setOnClickListener(this);
        findViewById(R.id.dialog_red_packet_share_wx_circle).setOnClickListener(this);
        findViewById(R.id.dialog_red_packet_share_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed for every button, including close, which has no other action.
        dismiss();
        int id = v.getId();
        if (id == R.id.dialog_red_packet_share_wx) {
            ShareUtil.shareImage(activity, SHARE_MEDIA.WEIXIN, new UMImage(activity, data.getImg()));
        } else if (id == R.id.dialog_red_packet_share_wx_circle) {
            ShareUtil.shareImage(activity, SHARE_MEDIA.WEIXIN_CIRCLE, new UMImage(activity, data.getImg()));
        }
    }
}
