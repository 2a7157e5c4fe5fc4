/*
 * Shows invite posters in a swipeable card pager and mirrors the selected poster into one image
 * laid out with a QR code of the share link and the user's ID. initData requests the poster list.
 * Its success callback fills the adapter, loads the first poster, draws the QR code and attaches
 * the adapter, page transformer and page listener to the pager. posterUrls is shared between that
 * callback and the page listener. Each share click renders shareLayout to an image file and hands
 * it to ShareUtil for one platform. The save click writes a JPEG and asks the media scanner to
 * index it.
 */
package com.calritor.daili.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calritor.daili.R;
import com.calritor.daili.adapter.CardPagerAdapter;
import com.calritor.daili.bean.CardItem;
import com.calritor.daili.bean.ShareBean;
import com.calritor.daili.helper.ImageSaver;
import com.calritor.daili.helper.QrCodeUtils;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.helper.WeChatConfig;
import com.calritor.daili.common.ShareSupportHelper;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.ShareUtil;
import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请海报 分享
 */
public class DetailShareActivity extends BaseActivity {

    private ImageView finishButton;
    private ViewPager posterViewPager;
    private ImageView posterImageView, qrCodeImageView;
    private TextView userIdTextView, hintTextView;

    private CardPagerAdapter cardPagerAdapter;
    private ShadowTransformer shadowTransformer;
    private LinearLayout wxFriendLayout, wxCircleLayout, qqFriendLayout, qqZoneLayout, saveImageLayout;
    private RelativeLayout shareLayout;
    private IWXAPI wxApi;
    //海报Urls
    private List<String> posterUrls;
    /**
     * Both static paths are built once, when the class is first loaded, from the external storage
     * root.
     */
    private static String externalStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();

    private static String screenshotPath = externalStorageDir + "/ScreenshotUtil.png";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        //用于微信分享
        wxApi = WXAPIFactory.createWXAPI(this, WeChatConfig.appId, true);
        wxApi.registerApp(WeChatConfig.appId);
        posterViewPager = (ViewPager) findViewById(R.id.viewPager);
        wxFriendLayout = (LinearLayout) findViewById(R.id.activity_share_ll_wx_friend);

        finishButton = (ImageView) findViewById(R.id.activity_share_finish);
        wxCircleLayout = (LinearLayout) findViewById(R.id.activity_share_ll_wx_friends);
        qqFriendLayout = (LinearLayout) findViewById(R.id.activity_share_ll_qq_friend);
        qqZoneLayout = (LinearLayout) findViewById(R.id.activity_share_ll_qq_friends);
        saveImageLayout = (LinearLayout) findViewById(R.id.activity_share_ll_save_img);
        cardPagerAdapter = new CardPagerAdapter(context);
        posterImageView = (ImageView) findViewById(R.id.activity_share_iv);
        qrCodeImageView = (ImageView) findViewById(R.id.activity_share_code);
        userIdTextView = (TextView) findViewById(R.id.activity_share_userid);
        hintTextView = (TextView) findViewById(R.id.activity_share_hint);
        shareLayout = (RelativeLayout) findViewById(R.id.activity_share_rl);
        cardPagerAdapter.setLayoutListener(new CardPagerAdapter.OnLayoutListener() {
            @Override
            public void onLayout(RelativeLayout relativeLayout) {

            }
        });

    }

    @Override
    protected void initData() {
        //请求邀请海报
        loadInvitePoster();
        if (userData != null) {
            // Only levels 0 and 2 set a hint. Any other level keeps the layout's default hint
            // text.
            if (userData.getUser_level() == 0)
                hintTextView.setText("1.专属海报中的二维码已包含您的邀请码信息。\n" +
                        "2.好友通过您的二维码海报下载APP并注册成为会员后, Ta即永久成为您的会员。\n" +
                        "3.邀请三个会员注册可以升级为超级会员，自买省钱分享赚钱。");
            else if (userData.getUser_level() == 2)
                hintTextView.setText("1.专属海报中的二维码已包含您的邀请码信息。\n" +
                        "2.好友通过您的二维码海报下载APP并注册成为会员后, Ta即永久成为您的超级会员。\n" +
                        "3.您的超级会员领券下单并确认收货后, Ta将获得100 % 消费佣金, 我们将额外奖励您40 % 消费佣金。");
        }
    }


    private void loadInvitePoster() {
        ApiClient.fetchInvitePosterMenu(new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) {
                Logger.log("邀请海报" + data);
                // The response is parsed with Gson into ShareBean. The poster list and share URL
                // are both read from its data object.
                ShareBean shareBean = new Gson().fromJson(data, ShareBean.class);

                List<String> cardItemList = new ArrayList<String>();
                posterUrls = shareBean.getData().getPoster();

                // For a null or empty poster list, nothing below runs. The pager gets no adapter,
                // and the QR code and user ID are not drawn.
                if (posterUrls != null && posterUrls.size() > 0) {
                    //加载海报
                    cardItemList.addAll(posterUrls);

                    // One CardItem is added per poster URL, in list order. Each item carries the
                    // same share URL and the user id, or an empty string when userData is null.
                    for (String posterUrl : posterUrls) {
                        cardPagerAdapter.addItem(
                                new CardItem(posterUrl, shareBean.getData().getShare_url(),
                                        userData != null ? String.valueOf(userData.getUser_id()) : "")
                        );
                    }
                    // NO_CACHE makes Picasso skip reading and writing its memory cache, so each
                    // poster shown in posterImageView is decoded again.
                    Picasso.get().load(posterUrls.get(0)).memoryPolicy(MemoryPolicy.NO_CACHE).into(posterImageView);

                    //加载二维码
                    qrCodeImageView.setImageBitmap(QrCodeUtils.createPaddedQrCode(shareBean.getData().getShare_url(), 300, 300));

                    //加载userId
                    if (userData != null) {
                        userIdTextView.setText("邀请ID:" + String.valueOf(userData.getUser_id()));
                    }

                    // The transformer is built from the pager and the filled adapter, then set on
                    // the pager after the adapter itself.
                    shadowTransformer = new ShadowTransformer(posterViewPager, cardPagerAdapter);
                    posterViewPager.setAdapter(cardPagerAdapter);
                    posterViewPager.setPageTransformer(false, shadowTransformer);
                    // Adapter items were added in the same order as posterUrls, so a page index
                    // maps straight to a URL. For example, swiping to page 2 loads
                    // posterUrls.get(2) into posterImageView, which is the image that gets
                    // captured for sharing.
                    posterViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            Logger.log("position" + position);

                            //切换海报
                            loadPoster(posterUrls.get(position));
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    // Keeps up to three pages on each side of the current one alive, so the cards
                    // are not rebuilt while swiping.
                    posterViewPager.setOffscreenPageLimit(3);
                }
            }

            @Override
            public void onError(String data) {

            }
        });

    }


    private void loadPoster(String url) {
        Picasso.get().load(url).memoryPolicy(MemoryPolicy.NO_CACHE).into(posterImageView);
    }

    @Override
    protected void bindListeners() {
        wxFriendLayout.setOnClickListener(this);
        wxCircleLayout.setOnClickListener(this);
        qqFriendLayout.setOnClickListener(this);
        qqZoneLayout.setOnClickListener(this);
        saveImageLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The capture path is computed on every click, including the close button.
        final String path = ShareSupportHelper.captureShareImage(context);
        switch (v.getId()) {
            case R.id.activity_share_finish:
                finish();
                break;
            case R.id.activity_share_ll_wx_friend:
                // Renders shareLayout (poster, QR code and ID) into a PNG at path, then wraps that
                // file in a UMImage. The four share cases differ only in the SHARE_MEDIA target.
                ImageSaver.saveLayoutAsPng(context, shareLayout, path);
                Logger.log(path);
                ShareUtil.shareImage(this, SHARE_MEDIA.WEIXIN, new UMImage(context, new File(path)));
                break;
            case R.id.activity_share_ll_wx_friends:
                ImageSaver.saveLayoutAsPng(context, shareLayout, path);
                ShareUtil.shareImage(this, SHARE_MEDIA.WEIXIN_CIRCLE, new UMImage(context, new File(path)));
                break;
            case R.id.activity_share_ll_qq_friend:
                ImageSaver.saveLayoutAsPng(context, shareLayout, path);
                ShareUtil.shareImage(this, SHARE_MEDIA.QQ, new UMImage(context, new File(path)));
                break;
            case R.id.activity_share_ll_qq_friends:
                ImageSaver.saveLayoutAsPng(context, shareLayout, path);
                ShareUtil.shareImage(this, SHARE_MEDIA.QZONE, new UMImage(context, new File(path)));
                break;
            case R.id.activity_share_ll_save_img:
                // The millisecond timestamp in the name, e.g. share_ssk_1700000000000.JPEG, gives
                // each save its own file instead of overwriting an earlier one.
                String savePath = Environment.getExternalStorageDirectory().getPath() + "/share_ssk_" + System.currentTimeMillis() + ".JPEG";
                ImageSaver.saveLayoutAsJpeg(context, shareLayout, savePath);
                // 其次把文件插入到系统图库
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(savePath));
                intent.setData(uri);
                context.sendBroadcast(intent);
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    //构建分享到微信朋友圈的图片消息
    public void shareImageToWx(File fileName) {
        // When the file does not exist, nothing is built.
        if (fileName.exists()) {
            //设置分享的图片
            Bitmap bitmap = BitmapFactory.decodeFile(fileName.toString());
            WXImageObject wxImageObject = new WXImageObject(bitmap);
            WXMediaMessage wxMediaMessage = new WXMediaMessage();
            wxMediaMessage.mediaObject = wxImageObject;
            // The thumbnail is scaled to exactly 150 by 300 pixels, whatever the source's aspect
            // ratio.
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 300, true);
            wxMediaMessage.thumbData = toJpegBytes(thumb);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = wxMediaMessage;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
    }


    /**
     * Encodes the bitmap as JPEG at quality 100 into an in-memory buffer and returns its bytes.
     */
    private byte[] toJpegBytes(Bitmap bmp) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }
}
