/*
 * Builds a share screen for one product, from one of three intent payloads: a goods bean (type
 * "T"), a 拼多多 bean (type "P"), or a coupon bean (any other type). initView reads the extras and
 * binds the views, and initData fills both the on-screen card and its poster copy with title,
 * prices and QR code; for "T" the share text and QR link arrive later from fetchShareItem. The
 * share button snapshots the check boxes into selectedPicIndexes, and a platform tap then calls
 * shareImage. shareImage may draw an 800x1180 PNG from the first picture plus a snapshot of
 * detailLayout, then hands off to shareWithMedia. shareWithMedia sends one image or several,
 * depending on that stored selection and qrCodeEnabled.
 */
package com.calritor.daili.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calritor.daili.R;
import com.calritor.daili.bean.CommonGoodsBean;
import com.calritor.daili.bean.CouponInfoBean;
import com.calritor.daili.bean.DetailShareBean;
import com.calritor.daili.bean.PddCommonGoodsBean;
import com.calritor.daili.helper.MultiImageShareUtils;
import com.calritor.daili.helper.QrCodeUtils;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.common.ShareSupportHelper;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.ClipboardUtil;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.ShareUtil;
import com.calritor.daili.util.SpUtil;
import com.calritor.daili.view.ConfirmDialog2;
import com.calritor.daili.view.ImageDialog;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 创建商品分享
 */

public class CreatShareActivity extends BaseActivity {
    //淘口令
    private TextView textContent;
    //复制淘口令
    private TextView copyText;
    private ArrayList<String> picList;
    /**
     * Picture URLs in display order: index 0 is the main image, 1 and 2 feed the two optional
     * extra thumbnails; click handlers and share code index into it directly.
     */
    private String[] picUrls;
    private ImageView goodsImage;
    //淘宝/天猫
    private TextView shopTypeText;
    //商品描述
    private TextView titleText;
    //现价
    private TextView newPriceText;
    //原价
    private TextView oldPriceText;
    //金额优惠卷
    private TextView couponPriceText;
    /**
     * The poster* views mirror the card fields inside the poster layout, so every value set on the
     * card is set on its poster twin as well.
     */
    private TextView posterCouponPriceText;
    private TextView posterOldPriceText;
    private TextView posterNewPriceText;
    private TextView posterShopTypeText;
    private TextView posterPddShopText;
    //佣金
    private TextView commissionText;
    /**
     * Dimmed backdrop shown while the share panel is open; tapping it closes the panel and brings
     * back the copy bar.
     */
    private View overlayView;
    private ImageView qrCodeImage;
    private ImageView posterQrCodeImage;
    private LinearLayout wechatFriendLayout;
    private LinearLayout qqFriendLayout;
    private LinearLayout wechatMomentsLayout;
    private LinearLayout qzoneLayout;
    //额外图片
    private ImageView extraImage1;
    //额外图片
    private ImageView extraImage2;
    /**
     * Containers of the two extra thumbnails, hidden by initData when picUrls has no picture for
     * them.
     */
    private RelativeLayout firstExtraLayout;
    private RelativeLayout secondExtraLayout;
    //保存图片的布局
    private LinearLayout posterLayout;
    private LinearLayout copyLayout;
    /**
     * Layout that shareImage renders to a bitmap and paints below the product picture in the
     * generated share image.
     */
    private LinearLayout detailLayout;
    //拼多多标题名字
    private TextView pddShopText;
    private ImageView closeButton;
    //查看佣金规则
    private TextView ruleText;
    //分享
    private TextView shareButton;
    /**
     * Payload kind from the "type" extra; "T" and "P" select their beans, any other non-null value
     * is read as a coupon.
     */
    private String shareType;
    private LinearLayout shareLayout;
    //拼多多数据
    private PddCommonGoodsBean.DataBean pddGoods;
    /**
     * Share copy and link passed in the intent; only the "P" branch fills and uses them.
     */
    private String shareText;
    private String shareUrl;
    private CouponInfoBean couponInfo;
    /**
     * Parsed fetchShareItem response; its text and url replace the share copy and QR code for type
     * "T".
     */
    private DetailShareBean detailShare;
    private CommonGoodsBean.DataBean commonGoods;
    /**
     * Estimated commission passed in the intent for "T" and "P"; the coupon branch reads its own
     * value from the bean instead.
     */
    private float commission;
    private String numIid;
    //分享商品标题信息
    private TextView shareTitleText;
    /**
     * Kept in a field because Picasso holds Targets only weakly, so a Target referenced nowhere
     * else could be collected before the bitmap arrives.
     */
    private Target picassoTarget;
    /**
     * Read from SpUtil key "is_share_qrcode", default true; decides whether a composite image with
     * the QR code is generated and shared.
     */
    private boolean qrCodeEnabled;
    //源图片点击查看
    private ImageView posterImage;
    /**
     * Hidden in initData when the user level is below 1.
     */
    private RelativeLayout topLayout;
    private boolean shareFlag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_creat_share;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Exactly one of commonGoods, pddGoods or couponInfo is set here, and initData picks its
        // branch by testing them in that order.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        shareType = bundle.getString("type");
        // Without a type the activity finishes at once and no view is bound.
        if (shareType == null) {
            finish();
        } else {
            if (shareType.equals("T")) {
                numIid = bundle.getString("num_iid");
                commission = bundle.getFloat("commission");
                commonGoods = (CommonGoodsBean.DataBean) bundle.getSerializable("data");
                picUrls = bundle.getStringArray("pic");
            } else if (shareType.equals("P")) {
                numIid = bundle.getString("num_iid");
                commission = bundle.getFloat("commission");
                pddGoods = (PddCommonGoodsBean.DataBean) getIntent().getExtras().getSerializable("data");
                shareText = bundle.getString("text");
                shareUrl = bundle.getString("url");
                picUrls = bundle.getStringArray("pic");
            } else {
                // Every other type carries a CouponInfoBean; prices, text and share link all come
                // from its data object.
                couponInfo = (CouponInfoBean) bundle.getSerializable("data");
                CouponInfoBean.DataBean bean = couponInfo.getData();
                // For type "S", a coupon with no picture list or an empty one keeps one empty
                // entry, so no picture is shown.
                picUrls = new String[1];
                if (bean.getPic_list() != null && bean.getPic_list().size()>0) {
                    picUrls = new String[bean.getPic_list().size()];
                    for (int i = 0; i < bean.getPic_list().size(); i++) {
                        picUrls[i] = bean.getPic_list().get(i);
                    }
                }
            }
            // Views are bound only when a type is present, because the branch above is the only
            // place they are looked up.
            textContent = (TextView) findViewById(R.id.activity_creat_share_tv_text);
            //可以滚动
            textContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            //拷贝
            copyText = (TextView) findViewById(R.id.activity_creat_share_copy);
            //背景
            overlayView = findViewById(R.id.activity_creat_share_bg);
            //选择微信好友等
            wechatFriendLayout = (LinearLayout) findViewById(R.id.activity_creat_share_ll_wx_friend);
            qqFriendLayout = (LinearLayout) findViewById(R.id.activity_creat_share_ll_qq_friend);
            wechatMomentsLayout = (LinearLayout) findViewById(R.id.activity_creat_share_ll_wx_friends);
            qzoneLayout = (LinearLayout) findViewById(R.id.activity_creat_share_ll_qq_friends);
            firstExtraLayout = (RelativeLayout) findViewById(R.id.activity_creat_share_rl_1);
            secondExtraLayout = (RelativeLayout) findViewById(R.id.activity_creat_share_rl_2);
            posterLayout = (LinearLayout) findViewById(R.id.activity_creat_share_ll);
            ruleText = (TextView) findViewById(R.id.activity_activity_creat_share_rule);
            pddShopText = (TextView) findViewById(R.id.activity_creat_share_tv_shop_pdd);
            shareLayout = (LinearLayout) findViewById(R.id.activity_creat_share_ll_share);
            closeButton = (ImageView) findViewById(R.id.activity_creat_share_finish);
            copyLayout = (LinearLayout) findViewById(R.id.activity_creat_share_ll_copy);
            goodsImage = (ImageView) findViewById(R.id.activity_creat_share_iv);
            shopTypeText = (TextView) findViewById(R.id.activity_creat_share_tv_shop_type);
            extraImage1 = (ImageView) findViewById(R.id.activity_creat_share_iv_2);
            extraImage2 = (ImageView) findViewById(R.id.activity_creat_share_iv_3);
            titleText = (TextView) findViewById(R.id.activity_creat_share_title);
            posterTitleText = (TextView) findViewById(R.id.activity_creat_share_titles);
            couponPriceText = (TextView) findViewById(R.id.activity_creat_share_coupon_price);
            newPriceText = (TextView) findViewById(R.id.activity_creat_share_new_price);
            commissionText = (TextView) findViewById(R.id.activity_creat_share_commission);
            oldPriceText = (TextView) findViewById(R.id.activity_creat_share_old_price);
            qrCodeImage = (ImageView) findViewById(R.id.activity_creat_share_code);
            shareButton = (TextView) findViewById(R.id.activity_creat_share_share);
            detailLayout = (LinearLayout) findViewById(R.id.activity_creat_share_ll_detail);
            firstCheckBox = (CheckBox) findViewById(R.id.item_creat_share_cb_1);
            secondCheckBox = (CheckBox) findViewById(R.id.item_creat_share_cb_2);
            thirdCheckBox = (CheckBox) findViewById(R.id.item_creat_share_cb_3);
            shareTitleText = (TextView) findViewById(R.id.activity_creat_shares_title);
            posterShopTypeText = (TextView) findViewById(R.id.activity_creat_share_tv_shop_types);
            posterPddShopText = (TextView) findViewById(R.id.activity_creat_share_tv_shop_pdds);
            posterNewPriceText = (TextView) findViewById(R.id.activity_creat_share_new_prices);
            posterOldPriceText = (TextView) findViewById(R.id.activity_creat_share_old_prices);
            posterQrCodeImage = (ImageView) findViewById(R.id.activity_creat_share_codes);
            posterCouponPriceText = (TextView) findViewById(R.id.activity_creat_share_coupon_prices);
            // The main picture starts selected, so a plain tap on share selects at least index 0
            // when picUrls is not empty.
            firstCheckBox.setChecked(true);
            posterImage = (ImageView) findViewById(R.id.activity_creat_share_img);
            topLayout = (RelativeLayout) findViewById(R.id.activity_creat_share_top);

        }
    }

    @Override
    protected void initData() {
        // userData comes from the base class; when it is absent the top layout stays visible.
        if (userData != null) {
            if (userData.getUser_level()<1){
                topLayout.setVisibility(View.GONE);
            }
        }
        //是否分享二维码
        qrCodeEnabled = (boolean) SpUtil.get(context, "is_share_qrcode", true);
        //初始化额外图片1
        if (picUrls != null && picUrls.length > 1) {
            Picasso.get().load(picUrls[1])
                    .fit()
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .into(extraImage1);
        } else {
            firstExtraLayout.setVisibility(View.GONE);
        }
        //初始化额外图片2
        if (picUrls != null && picUrls.length > 2) {
            Picasso.get().load(picUrls[2])
                    .fit()
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .into(extraImage2);
        } else {
            secondExtraLayout.setVisibility(View.GONE);
        }
        //如果是普通商品
        if (commonGoods != null) {
            //描述   空格占位
            titleText.setText("        " + commonGoods.getShort_title());
            // The leading spaces differ per branch (8, 10, 9 or 11) and sit where the shop label
            // is drawn over the start of the title.
            posterTitleText.setText("        " + commonGoods.getShort_title());
            //优惠卷
            couponPriceText.setText("券 ¥" + commonGoods.getCoupon_money());
            //现在的价格
            newPriceText.setText(formatPrice(commonGoods.getNow_price()));
            //原价
            oldPriceText.setText((commonGoods.getShop_type().equals("B")?"天猫":"淘宝")+"价 ¥" + formatPrice(commonGoods.getOrg_price()));
            //佣金
            commissionText.setText("奖励佣金预估:¥" + commission);
            //店铺的名称
            shopTypeText.setText(commonGoods.getShop_type().equals("B")?"天猫":"淘宝");
            // The 拼多多 label is hidden for goods beans and shown only in the "P" branch.
            pddShopText.setVisibility(View.GONE);
            shareTitleText.setText("         "+commonGoods.getShort_title());
            posterCouponPriceText.setText("券 ¥" + commonGoods.getCoupon_money());
            posterNewPriceText.setText(formatPrice(commonGoods.getNow_price()));
            posterOldPriceText.setText((commonGoods.getShop_type().equals("B")?"天猫":"淘宝")+"价 ¥"+formatPrice(commonGoods.getOrg_price()));
            posterShopTypeText.setText(commonGoods.getShop_type().equals("B")?"天猫":"淘宝");
            posterPddShopText.setVisibility(View.GONE);
        } else {
            //拼多多的分享
            if (pddGoods != null) {
                //预估佣金
                commissionText.setText("奖励佣金预估:¥" + commission);
                //优惠卷
                couponPriceText.setText("券 ¥" + pddGoods.getCoupon_discount());
                //现价
                newPriceText.setText(formatPrice(""+pddGoods.getNow_price()));
                oldPriceText.setText("原价 ¥" + formatPrice(""+pddGoods.getMin_group_price()));
                //商品的标题
                titleText.setText("          " + pddGoods.getGoods_name());
                posterTitleText.setText("          " + pddGoods.getGoods_name());
                pddShopText.setText("拼多多");
                //分享文案
                textContent.setText(shareText);
                //分享二维码
                qrCodeImage.setImageBitmap(QrCodeUtils.createCroppedQrCode(shareUrl, 200, 200));
                posterCouponPriceText.setText("券 ¥" + pddGoods.getCoupon_discount());
                posterNewPriceText.setText(formatPrice(""+pddGoods.getNow_price()));
                posterOldPriceText.setText("原价 ¥" + formatPrice(""+pddGoods.getMin_group_price()));
                shareTitleText.setText("           " + pddGoods.getGoods_name());
                posterPddShopText.setVisibility(View.VISIBLE);
                posterQrCodeImage.setImageBitmap(QrCodeUtils.createCroppedQrCode(shareUrl, 200, 200));
            } else {
                //优惠券的分享
                //描述
                titleText.setText("        " + couponInfo.getData().getShort_title());
                posterTitleText.setText("        " + couponInfo.getData().getShort_title());
                //优惠卷
                couponPriceText.setText("券 ¥" + couponInfo.getData().getCoupon_money());
                //现价
                newPriceText.setText(formatPrice(""+couponInfo.getData().getNow_price()));
                oldPriceText.setText((couponInfo.getData().getShop_type().equals("B")?"天猫":"淘宝")+"价 ¥" + formatPrice(""+couponInfo.getData().getOrg_price()));
                //奖励佣金
                commissionText.setText("奖励佣金预估:¥" + couponInfo.getData().getCommission());
                //店铺类型
                shopTypeText.setText(couponInfo.getData().getShop_type().equals("B")?"天猫":"淘宝");
                pddShopText.setVisibility(View.GONE);
                shareTitleText.setText("         " + couponInfo.getData().getShort_title());
                posterCouponPriceText.setText("券 ¥" + couponInfo.getData().getCoupon_money());
                posterNewPriceText.setText(formatPrice(""+couponInfo.getData().getNow_price()));
                posterOldPriceText.setText((couponInfo.getData().getShop_type().equals("B")?"天猫":"淘宝")+"价 ¥" + formatPrice(""+couponInfo.getData().getOrg_price()));
                posterShopTypeText.setText(couponInfo.getData().getShop_type().equals("B")?"天猫":"淘宝");
                posterPddShopText.setVisibility(View.GONE);
                // Coupon QR codes encode the bean's share_url directly, so no server request is
                // needed for this type.
                qrCodeImage.setImageBitmap(QrCodeUtils.createCroppedQrCode(couponInfo.getData().getShare_url(), 200, 200));
                posterQrCodeImage.setImageBitmap(QrCodeUtils.createCroppedQrCode(couponInfo.getData().getShare_url(), 200, 200));
                textContent.setText(couponInfo.getData().getText());
            }
        }
        // The main picture loads for every type; for a coupon without pictures picUrls[0] is the
        // empty entry set in initView.
        Picasso.get().load(picUrls[0])
                .fit()
                .centerCrop()
                .config(Bitmap.Config.RGB_565)
                .into(goodsImage);
        // Only goods beans fetch share text and link; until the response arrives their copy text
        // and QR code stay empty.
        if (commonGoods != null) {
            loadShareDetail();
        }
        // With QR sharing on, the poster layout is shown and tapping it generates the composite;
        // with it off, the plain main picture is shown and the poster is made INVISIBLE so it
        // still keeps its space in the layout.
        if (qrCodeEnabled) {
            posterLayout.setVisibility(View.VISIBLE);
            posterImage.setVisibility(View.GONE);
        } else {
            Picasso.get().load(picUrls[0])
                    .fit()
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .into(posterImage);
            posterLayout.setVisibility(View.INVISIBLE);
            posterImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pattern "###,###.##" groups thousands and keeps at most two decimals without trailing zeros,
     * using the default locale's symbols: "12345.6" gives "12,345.6", "19.90" gives "19.9",
     * "20.00" gives "20". A null or non-numeric string makes Double.parseDouble throw.
     */
    private String formatPrice(String price) {
        DecimalFormat decimalFormat = new DecimalFormat("###,###.##");
        return decimalFormat.format(Double.parseDouble(price));
    }

    //请求分享内容
    private void loadShareDetail() {
        // A missing user is sent as uid 0.
        int uid = userData == null ? 0 : userData.getUser_id();
        // onStart and onError do nothing, so a failed request leaves the copy text and QR code as
        // initData left them.
        ApiClient.fetchShareItem(numIid, uid, new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String response) {
                // Any exception here, from bad JSON to a null data object, is only logged and the
                // views keep their earlier content.
                try {
                    Logger.debug("分享   " + response);
                    Gson gson = new Gson();
                    detailShare = gson.fromJson(response, DetailShareBean.class);
                    String s = detailShare.getData().getText();
                    //文字
                    String[] split = s.split("\n");
                    for (String sp : split) {

                    }
                    // The full text, newlines included, becomes the copy text that copyText later
                    // puts on the clipboard.
                    textContent.setText(s);
                    //二维码
                    qrCodeImage.setImageBitmap(QrCodeUtils.createCroppedQrCode(detailShare.getData().getUrl(), 200, 200));
                    // Both QR images are replaced so the card and the poster encode the same link.
                    posterQrCodeImage.setImageBitmap(QrCodeUtils.createCroppedQrCode(detailShare.getData().getUrl(), 200, 200));
                } catch (Exception e) {
                    Logger.debug("分享数据异常");
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    @Override
    protected void bindListeners() {
        //这些按钮都去点击
        copyText.setOnClickListener(this);
        wechatFriendLayout.setOnClickListener(this);
        wechatMomentsLayout.setOnClickListener(this);
        qqFriendLayout.setOnClickListener(this);
        qzoneLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        posterLayout.setOnClickListener(this);
        extraImage1.setOnClickListener(this);
        extraImage2.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        overlayView.setOnClickListener(this);
        posterImage.setOnClickListener(this);
    }

    //沉浸式状态栏
    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Platform taps only work after the share button has stored the selection, because
        // shareWithMedia reads selectedPicIndexes rather than the check boxes.
        switch (v.getId()) {
            //关闭按钮
            case R.id.activity_creat_share_finish:
                finish();
                break;
            //规则展示对话框
            case R.id.activity_activity_creat_share_rule:
                ConfirmDialog2 confirmDialog2 = new ConfirmDialog2(context, R.style.dialog);
                confirmDialog2.setMessage("此处展示高佣为卖家设置的佣金，不同用户申请到的佣金不同，最终以实际结算结果为准.").show();
                break;
            //生成并查看分享图
            case R.id.activity_creat_share_ll:
                // Tapping the poster builds the composite with isSave true, so it is shown in an
                // ImageDialog instead of shared; the platform and type passed here are ignored on
                // that path.
                String content = ShareSupportHelper.getShareImagePath(context);
                shareImage(picUrls[0], content, detailLayout, SHARE_MEDIA.WEIXIN, 0, true);

                break;
            case R.id.activity_creat_share_img:
                ImageDialog imageDialog = new ImageDialog(context, R.style.dialog);
                imageDialog.setImage(picUrls[0]).show();
                break;
            //额外图片详细查看
            case R.id.activity_creat_share_iv_2:
                ImageDialog imageDialog1 = new ImageDialog(context, R.style.dialog);
                imageDialog1.setImage(picUrls[1]).show();
                break;
            case R.id.activity_creat_share_iv_3:
                ImageDialog imageDialog2 = new ImageDialog(context, R.style.dialog);
                imageDialog2.setImage(picUrls[2]).show();
                break;
            //背景
            case R.id.activity_creat_share_bg:
                shareLayout.setVisibility(View.GONE);
                copyLayout.setVisibility(View.VISIBLE);
                overlayView.setVisibility(View.GONE);
                break;
            //复制
            case R.id.activity_creat_share_copy:
                copyText("复制成功");
                break;
            //分享
            case R.id.activity_creat_share_share:
                String content1 = ShareSupportHelper.getShareImagePath(context);
                //更新选中的图片
                collectSelectedImages();
                //获取所有的选中的图片
                int[] indexes = getSelectedIndexes();
                //没有选中图片
                if (indexes == null) {
                    Toast.makeText(context, "请选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // QZONE is offered only when exactly one picture is selected; with several, only
                // the multi-image targets stay visible.
                if (indexes.length == 1) {
                    qzoneLayout.setVisibility(View.VISIBLE);
                } else {
                    qzoneLayout.setVisibility(View.GONE);
                }
                //分享的图片
                shareLayout.setVisibility(View.VISIBLE);
                copyLayout.setVisibility(View.GONE);
                overlayView.setVisibility(View.VISIBLE);
                break;
            //微信好友
            case R.id.activity_creat_share_ll_wx_friend:
                // Type codes passed along are 0 for WEIXIN, 1 for WEIXIN_CIRCLE and 2 for both QQ
                // targets; MultiImageShareUtils receives them when several images are shared.
                String content2 = ShareSupportHelper.getShareImagePath(context);
                Logger.debug(picUrls[0]);
                shareImage(picUrls[0], content2, detailLayout, SHARE_MEDIA.WEIXIN, 0, false);
                break;
            //微信朋友圈
            case R.id.activity_creat_share_ll_wx_friends:
                String content3 = ShareSupportHelper.getShareImagePath(context);
                shareImage(picUrls[0], content3, detailLayout, SHARE_MEDIA.WEIXIN_CIRCLE, 1, false);
                break;
            //qq好友
            case R.id.activity_creat_share_ll_qq_friend:
                String content4 = ShareSupportHelper.getShareImagePath(context);
                shareImage(picUrls[0], content4, detailLayout, SHARE_MEDIA.QQ, 2, false);
                break;
            //qq空间
            case R.id.activity_creat_share_ll_qq_friends:
                String content5 = ShareSupportHelper.getShareImagePath(context);
                shareImage(picUrls[0], content5, detailLayout, SHARE_MEDIA.QZONE, 2, false);
                break;
        }
    }

    //复制指定内容
    public void copyText(String text) {
        // The argument is the message for ClipboardUtil, not the text copied; the copied text is
        // the trimmed share copy, and when that is empty ClipboardUtil is not called.
        String s = textContent.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            ClipboardUtil.copy(s, context, text);
        }
    }


    //生成分享图后分享或查看
    public void shareImage(final String which, final String filePath, final LinearLayout layout, final SHARE_MEDIA platform, final int type, final boolean isSave) {
        if (!isSave) {
            copyText("已复制文案，准备分享...");
        } else {
            copyText("查看中，请稍后...");
        }
        // The composite is built only when QR sharing is on or the user asked to view it;
        // otherwise sharing goes straight to shareWithMedia without any file being written.
        if (qrCodeEnabled || isSave) {
            picassoTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            Logger.debug("有图片");
                            //宽高
                            Bitmap newBitmap = Bitmap.createBitmap(800, 1180, Bitmap.Config.ARGB_8888);
                            //画布
                            Canvas canvas = new Canvas(newBitmap);
                            //画笔
                            Paint paint = new Paint();
                            //颜色
                            paint.setColor(Color.parseColor("#FFFFFF"));
                            // The white fill keeps any area the two drawings leave uncovered white
                            // instead of transparent in the PNG.
                            canvas.drawRect(0, 0, newBitmap.getWidth(), newBitmap.getHeight(), paint);
                            //绘制
                            canvas.drawBitmap(bitmap, 0, 0, paint);
                            // The snapshot uses the layout's current size, so it reflects whatever
                            // the layout shows at this moment, including the QR code set in
                            // initData or by the server response.
                            Bitmap backBitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas backBitmapCanvas = new Canvas(backBitmap);
                            layout.draw(backBitmapCanvas);
                            // Example: a 1080x500 snapshot becomes 800x370 and fills y=800 to
                            // 1170; anything taller than 380 after scaling is cut off at the
                            // bottom edge.
                            Bitmap newBitmaps = scaleBitmap(backBitmap, 800);
                            //底部
                            canvas.drawBitmap(newBitmaps, 0, 800, paint);

                            // The external cache directory is created if missing before the file
                            // at filePath is opened.
                            File cacheDir = context.getExternalCacheDir();

                            if (!cacheDir.exists()) {
                                cacheDir.mkdirs();
                            }

                            FileOutputStream fos = null;
                            try {
                                // If the file cannot be opened, a toast is posted to the UI thread
                                // and "0" makes onPostExecute report the failure.
                                fos = new FileOutputStream(filePath);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                runOnUiThread(() -> Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show());
                                return "0";
                            }
                            try {
                                if (fos != null) {
                                    // PNG is lossless, so the quality value of 100 has no effect
                                    // on the output.
                                    newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                    fos.flush();
                                    fos.close();
                                }
                                // Both working bitmaps are freed after writing; backBitmap was
                                // already recycled by scaleBitmap, which the isRecycled check
                                // skips, and Picasso's own bitmap is left alone.
                                if (!newBitmap.isRecycled()) {
                                    newBitmap.recycle();
                                }
                                if (!backBitmap.isRecycled()) {
                                    backBitmap.recycle();
                                }
                            } catch (IOException e) {
                                try {
                                    fos.close();
                                } catch (IOException ignored) {
                                }
                                runOnUiThread(() -> Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show());
                                return "0";
                            }
                            return "1";
                        }

                        @Override
                        protected void onPostExecute(String o) {
                            super.onPostExecute(o);
                            // Runs on the UI thread: "1" either shares the written file or shows
                            // it, the latter only while the activity is not finishing.
                            if (o.equals("1")) {
                                if (!isSave) {
                                    shareWithMedia(platform, type, filePath);
                                } else {
                                    if (!isFinishing()) {
                                        ImageDialog imageDialog = new ImageDialog(context, R.style.dialog);
                                        imageDialog.setImage(filePath).show();
                                    }
                                }
                            } else {
                                Toast.makeText(context, "高清图生成失败！", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }.execute();
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    Logger.debug("分享失败" + e.getMessage());
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // RGB_565 halves memory for the source picture; it is drawn onto the ARGB_8888 canvas,
            // so the output keeps full color depth.
            Picasso.get().load(which)
                    .resize(800, 800)
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .into(picassoTarget);
        } else {
            shareWithMedia(platform, type, filePath);
        }
    }

    /**
     * Scales uniformly to the target width and keeps the aspect ratio: a 1080x600 source with
     * width 800 gets factor 0.7407 and becomes about 800x444. The source is recycled, so callers
     * must not use it afterwards; a null source returns null.
     */
    private Bitmap scaleBitmap(Bitmap src, int width) {
        if (src == null) {
            return null;
        }
        Logger.debug("old" + src.getWidth());
        //原始高度
        int height = src.getHeight();
        //相对width的比例  得式:targetWidth/sourceWidth = scaleWidth的小数
        float scaleWidth = (float) width / src.getWidth();
        Logger.debug("scaleWidth" + scaleWidth);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        // Filtering is on, so downscaled text and QR modules are smoothed instead of sampled from
        // single pixels.
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        Logger.debug("new" + result.getWidth());
        if (!src.isRecycled()) {
            src.recycle();
        }
        return result;
    }

    /**
     * Keys are picture indexes 0 to 2 and values are unused zeros; for such small keys the
     * comparator equals int1 - int2 and keeps keys ascending.
     */
    private Map<Integer, Integer> selectedPicIndexes = new TreeMap<>(new Comparator<Integer>() {
        @Override
        public int compare(Integer int1, Integer int2) {
            return int1 - int2!= 0 ? int1 - int2 : 0;
        }
    });

    /**
     * The three check boxes map in order to picUrls indexes 0, 1 and 2.
     */
    private CheckBox firstCheckBox;
    private CheckBox secondCheckBox;
    private CheckBox thirdCheckBox;

    //工具类分享
    private void shareWithMedia(SHARE_MEDIA platform, int type, final String filePath) {
        // null or a single entry means one picture; several entries go to MultiImageShareUtils.
        Object[] urls = buildShareImages(filePath);
        if (urls == null || urls.length <= 1) {
            //是否是http链接
            if (filePath.startsWith("http")) {
                UMImage image = new UMImage(context, filePath);
                ShareUtil.shareImage(this, platform, image);
            } else {
                //第一张图片,高清图
                if (firstCheckBox.isChecked()) {
                    //是否是高清图
                    if (qrCodeEnabled) {
                        UMImage image = new UMImage(context, new File(filePath));
                        ShareUtil.shareImage(this, platform, image);
                    } else {
                        UMImage image = new UMImage(context, picUrls[0]);
                        ShareUtil.shareImage(this, platform, image);
                    }
                } else if (secondCheckBox.isChecked() && picUrls != null && picUrls.length > 1) {
                    UMImage image = new UMImage(context, picUrls[1]);
                    ShareUtil.shareImage(this, platform, image);
                } else if (thirdCheckBox.isChecked() && picUrls != null && picUrls.length > 2) {
                    UMImage image = new UMImage(context, picUrls[2]);
                    ShareUtil.shareImage(this, platform, image);
                }
            }
        } else {
            //分享二维码 && 第一张图片
            if (firstCheckBox.isChecked() && qrCodeEnabled) {
                MultiImageShareUtils.shareImagesWithPoster(type, this, urls, new File(filePath));
            } else {
                MultiImageShareUtils.shareImages(type, this, urls);
            }
        }

        // After any share the panel closes and the selection is replaced by an empty map, so the
        // next platform tap needs the share button to collect again; getSelectedIndexes sorts keys
        // itself, so losing the TreeMap order has no effect.
        shareLayout.setVisibility(View.GONE);
        copyLayout.setVisibility(View.VISIBLE);
        overlayView.setVisibility(View.GONE);
        selectedPicIndexes = new HashMap<>();
    }

    /**
     * Rebuilds the selection from the check boxes, keeping only indexes that exist in picUrls:
     * with two pictures and all three boxes ticked, the keys are {0, 1}.
     */
    private Map<Integer, Integer> collectSelectedImages() {
        Boolean first = firstCheckBox.isChecked();
        Boolean second = secondCheckBox.isChecked();
        Boolean third = thirdCheckBox.isChecked();

        selectedPicIndexes.clear();
        //添加图片
        if (first && picUrls != null&&picUrls.length > 0) {
            selectedPicIndexes.put(0, 0);
        }
        if (second && picUrls != null&&picUrls.length >1) {
            selectedPicIndexes.put(1, 0);
        }
        if (third && picUrls != null&&picUrls.length >2) {
            selectedPicIndexes.put(2, 0);
        }
        return selectedPicIndexes;
    }

    //获取所有选中的Id
    private int[] getSelectedIndexes() {
        try {
            if (selectedPicIndexes.size() > 0) {
                Object[] keyArray = selectedPicIndexes.keySet().toArray();
                //排序
                Arrays.sort(keyArray);
                int[] result = new int[selectedPicIndexes.size()];
                for (int i = 0; i < keyArray.length; i++) {
                    Logger.debug("" + keyArray[i]);
                    result[i] = (int) keyArray[i];
                }
                return result;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    //得到选中的图片
    private Object[] buildShareImages(String filePath) {
        int[] selectedIndexes = getSelectedIndexes();
        if (selectedIndexes == null) {
            return null;
        }
        Object[] selectedUrls = new Object[selectedIndexes.length];

        for (int i = 0; i < selectedUrls.length; i++) {
            // With box 1 ticked and QR on, index 0 is always selected and sorts first, so slot 0
            // holds the generated file: selection [0, 2] gives [File(filePath), picUrls[2]], and
            // with QR off it gives [picUrls[0], picUrls[2]].
            if (firstCheckBox.isChecked() && qrCodeEnabled) {
                if (i == 0) {
                    selectedUrls[0] = new File(filePath);//生成的分享图
                } else {
                    //选中图片的地址
                    String value = picUrls[selectedIndexes[i]];
                    Logger.debug(selectedIndexes[i] + "遍历" + value);
                    selectedUrls[i] = picUrls[selectedIndexes[i]];
                }
            } else {
                //选中图片的地址
                selectedUrls[i] = picUrls[selectedIndexes[i]];
            }
        }
        return selectedUrls;
    }

    private TextView posterTitleText;

    // TreeMap 按键排序
    public void printDescendingMap() {
        // The comparator reverses String order, so iteration yields keys from "d" down to "a".
        Map<String, String> map = new TreeMap<String, String>(new Comparator<String>() {

            @Override
            public int compare(String obj1, String obj2) {
                // 降序排序
                return obj2.compareTo(obj1);
            }
        });
        map.put("c", "ccccc");
        map.put("a", "aaaaa");
        map.put("b", "bbbbb");
        map.put("d", "ddddd");

        Set<String> keySet = map.keySet();
        for (Iterator<String> iter = keySet.iterator(); iter.hasNext(); ) {
            String key = iter.next();
            // Output goes to System.out, printing "d:ddddd", "c:ccccc", "b:bbbbb", "a:aaaaa" in
            // that order.
            System.out.println(key + ":" + map.get(key));
        }

    }
}
