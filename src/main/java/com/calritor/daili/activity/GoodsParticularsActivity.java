/*
 * Shows the detail screen for one product, of two kinds: a CommonGoodsBean.DataBean or a
 * PddCommonGoodsBean.DataBean passed as the "goods" extra, or an item known only by its num_iid
 * and id extras. initData fills the header from the passed bean and starts ApiClient requests.
 * Their callbacks overwrite the header, rebuild the pictures through showPictures, fill the detail
 * image list and store the coupon responses that the share and coupon clicks read. Items opened
 * from the similar list are pushed on goodsStackList. Back, the close button and some error codes
 * pop it and call initData again, so initData must stay repeatable against the current fields.
 */
package com.calritor.daili.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.adapter.DetailImageAdapter;
import com.calritor.daili.adapter.SimilarGoodsAdapter;
import com.calritor.daili.api.UrlBuilder;
import com.calritor.daili.bean.CommonGoodsBean;
import com.calritor.daili.bean.CouponBean;
import com.calritor.daili.bean.DetailBean;
import com.calritor.daili.bean.GoodsDataBean;
import com.calritor.daili.bean.GoodsDetailBean;
import com.calritor.daili.bean.PddCommonGoodsBean;
import com.calritor.daili.bean.PddCoupon;
import com.calritor.daili.bean.PddDetailGoodsBean;
import com.calritor.daili.bean.TaobaoGoodsDetail;
import com.calritor.daili.bean.TbDetailDescBean;
import com.calritor.daili.bean.UserInfo;
import com.calritor.daili.helper.AppBus;
import com.calritor.daili.helper.AppUtils;
import com.calritor.daili.helper.JsonParser;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.pdd.activity.PddCouponActivity;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.BannerImageLoader;
import com.calritor.daili.util.ChannelUtil;
import com.calritor.daili.util.ClipboardUtil;
import com.calritor.daili.util.FavoriteStore;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.SpUtil;
import com.calritor.daili.view.MainRecycleview;
import com.calritor.daili.view.MyScrollView;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

/**
 * Uses context, userData, loggedIn, reloadUserInfo and handleAuthRequest without declaring them,
 * so they come from BaseActivity. initView has to run before initData and bindListeners, because
 * both use the views it looks up. onActivityResult and every stack step call initData again on the
 * same views.
 */
public class GoodsParticularsActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText, newPriceText, couponPriceText, commissionText, oldPriceText, collectStatusText,
            salesText, vipCommissionText, shopperCommissionText, getCouponText, recommendReasonText;
    /**
     * errorImage is the single-image fallback: showPictures and the Pdd path load into it whenever
     * the banner is not used.
     */
    private ImageView collectIcon, welfareIcon, errorImage;
    private MainRecycleview detailRecyclerView, similarRecyclerView;
    private MyScrollView scrollView;

    /**
     * Parsed from the stats response in loadGoodsDetail. The favorite and share clicks fall back
     * to it when commonGoods is null, as for an item opened by num_iid only.
     */
    private GoodsDetailBean.DataBean detailData;
    /**
     * The item currently shown on the non-Pdd path. It is replaced on each similar-item tap and
     * each stack pop. It stays null when the screen was opened with a Pdd bean or by id alone, and
     * request ids then come from numIid and goodsId.
     */
    private CommonGoodsBean.DataBean commonGoods;
    /**
     * Set by initView whenever the goods extra is not a CommonGoodsBean.DataBean; a non-null value
     * selects the Pdd branches in initData and onClick.
     */
    private PddCommonGoodsBean.DataBean pddCommonGoods;
    private PddDetailGoodsBean pddDetailGoods;

    private SeekBar seekBar;
    private RelativeLayout finishLayout;
    private Banner banner;
    /**
     * Stays null until a detail response supplies a list. Every stack step resets it to an empty
     * list, so showPictures falls back to the main picture until the new response arrives. The
     * share click needs it non-empty.
     */
    private List<String> pictureUrls;
    private LinearLayout collectLayout, commissionStatusLayout, similarLayout,
            goodsStack, recommendReasonLayout;
    private Random random = new Random();
    /**
     * Read from the num_iid and id extras, and used as request ids only while commonGoods is null.
     */
    private String numIid, goodsId;
    /**
     * Null until loadCoupon succeeds. The share and coupon clicks test it before pddCoupon, so
     * once it is set it decides which branch runs.
     */
    private CouponBean couponBean;
    /**
     * Filled by loadPddCoupon. A Pdd item can be shared, added as a favorite or couponed only
     * after it is set.
     */
    private PddCoupon pddCoupon;
    private Timer timer = new Timer();
    /**
     * Recomputed from FavoriteStore on each initData call and flipped by the favorite click; the
     * icon and label are always set from it.
     */
    private boolean isCollected;

    // goods opened from the similar list; the last entry is shown again on back
    private List<CommonGoodsBean.DataBean> goodsStackList = new ArrayList<>();

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_particulars;
    }

    /**
     * Any goods extra that is not a CommonGoodsBean.DataBean is cast to the Pdd bean. A missing
     * extra casts to null and leaves both beans null, so initData falls back to numIid. Any other
     * Serializable type there throws ClassCastException.
     */
    @Override
    protected void initView(Bundle mSavedInstanceState) {
        Intent intent = getIntent();

        Serializable serializable = intent.getSerializableExtra("goods");
        if (serializable instanceof CommonGoodsBean.DataBean) {
            commonGoods = (CommonGoodsBean.DataBean) serializable;
        } else {
            pddCommonGoods = (PddCommonGoodsBean.DataBean) serializable;
        }
        // Both id extras are read even when a bean was passed, so getExtras must return a bundle
        // here.
        numIid = intent.getExtras().getString("num_iid");
        goodsId = intent.getExtras().getString("id");
        // Seeds the stack with the opened item, so stepping back from a similar item can return to
        // it. Pdd items are never pushed, so for them the stack stays empty.
        if (commonGoods != null)
            goodsStackList.add(commonGoods);


        scrollView = (MyScrollView) findViewById(R.id.activity_goods_particulars_sv);
        detailRecyclerView = (MainRecycleview) findViewById(R.id.activity_goods_particulars_rv_detail);
        detailRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Tells RecyclerView that adapter changes never alter its own size, so swapping image
        // lists skips a size pass.
        detailRecyclerView.setHasFixedSize(true);
        // The detail list sits inside the scroll view; with nested scrolling off, the outer
        // MyScrollView takes the drag.
        detailRecyclerView.setNestedScrollingEnabled(false);

        commissionStatusLayout = (LinearLayout) findViewById(R.id.activity_goods_particulars_ll_status_commission);
        getCouponText = (TextView) findViewById(R.id.activity_goods_particulars_get_coupon);
        collectStatusText = (TextView) findViewById(R.id.activity_goods_particulars_sollect_status);
        collectLayout = (LinearLayout) findViewById(R.id.activity_goods_particulars_ll_sollect);

        similarLayout = (LinearLayout) findViewById(R.id.activity_goods_particulars_ll_similar);
        similarRecyclerView = (MainRecycleview) findViewById(R.id.activity_commodity_particulars_rv);
        finishLayout = (RelativeLayout) findViewById(R.id.activity_goods_particulars_rl_finish);
        titleText = (TextView) findViewById(R.id.activity_goods_particulars_title);
        collectIcon = (ImageView) findViewById(R.id.activity_goods_particulars_iv_sollect);
        commissionText = (TextView) findViewById(R.id.activity_goods_particulars_commission);
        couponPriceText = (TextView) findViewById(R.id.activity_goods_particulars_coupon_price);
        welfareIcon = (ImageView) findViewById(R.id.activity_goods_particulars_to_welfare);
        vipCommissionText = (TextView) findViewById(R.id.activity_goods_particulars_vip_commission);
        shopperCommissionText = (TextView) findViewById(R.id.activity_goods_particulars_shopper_commission);
        seekBar = (SeekBar) findViewById(R.id.activity_goods_particulars_sb);
        newPriceText = (TextView) findViewById(R.id.activity_goods_particulars_new_price);
        errorImage = (ImageView) findViewById(R.id.activity_goods_particulars_error_iv);
        oldPriceText = (TextView) findViewById(R.id.activity_goods_particulars_old_price);
        salesText = (TextView) findViewById(R.id.activity_goods_particulars_sales);
        banner = (Banner) findViewById(R.id.activity_goods_particulars_banner);
        recommendReasonLayout = (LinearLayout) findViewById(R.id.activity_goods_particulars_ll_tj);
        recommendReasonText = (TextView) findViewById(R.id.activity_goods_particulars_tv_tj);
        goodsStack = (LinearLayout) findViewById(R.id.activity_goods_particulars_ll_imgs);

        // The reason from the intent shows at once when non-empty. loadGoodsDetail may replace or
        // hide it once the full detail response arrives.
        String recommendReason = intent.getStringExtra("reason");
        if (!TextUtils.isEmpty(recommendReason)) {
            recommendReasonLayout.setVisibility(View.VISIBLE);
            recommendReasonText.setText(recommendReason);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling ends the Timer's background thread together with the screen.
        timer.cancel();
    }

    private int randomColor() {
        return Color.rgb(random.nextInt(255), random.nextInt(255), random.nextInt(255));
    }

    /**
     * Runs at first display, after each stack step and after each successful login. It rebuilds
     * the screen from whatever commonGoods, pddCommonGoods and numIid hold at that moment and
     * re-issues every request. Example: after a similar-item tap, commonGoods is the new item and
     * pictureUrls is empty. This method then resets the header, favorite state, similar list and
     * coupon data for that item.
     */
    @Override
    public void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A fresh horizontal layout manager is set on every run, because this method is re-entered
        // for every item shown.
        similarRecyclerView.setLayoutManager(linearLayoutManager);

        // All stored favorites are read here only to log them.
        List<GoodsDataBean> mData = FavoriteStore.queryAll();
        if (mData != null) {
            for (GoodsDataBean goods : mData) {
                Logger.log(goods.toString());
            }
        }

        // Sources are tried in order: the common bean, then the Pdd bean, then a bare num_iid.
        // With none of them, the header and requests are skipped and only the favorite label and
        // showPictures run.
        if (commonGoods != null) {
            isCollected = FavoriteStore.query(commonGoods.getNum_iid()) != null;
            // An id of -1 skips the similar-goods request and hides that section; loadGoodsDetail
            // checks the same id before choosing its full parse.
            if (commonGoods.getId() != -1) {
                loadSimilarGoods();
            } else {
                similarLayout.setVisibility(View.GONE);
            }

            // The header is filled at once from the bean so the screen is not blank.
            // loadGoodsDetail overwrites the same fields when its response arrives.
            titleText.setText(commonGoods.getShort_title());
            couponPriceText.setText("券 ¥" + commonGoods.getCoupon_money());
            // Example: a now_price of "1299.00" passes through formatPrice and shows as "¥ 1,299".
            newPriceText.setText("¥ " + formatPrice(commonGoods.getNow_price()));
            // A shop_type of "C" selects the first label and any other value selects the second,
            // placed before the original price.
            oldPriceText.setText((commonGoods.getShop_type().equals("C") ? "淘宝" : "天猫") + "价 ¥" + formatPrice(commonGoods.getOrg_price()));
            salesText.setText("月销量 " + commonGoods.getSales_num());

            loadGoodsDetail();
            loadDetailImages();
        } else if (pddCommonGoods != null) {
            isCollected = FavoriteStore.query(pddCommonGoods.getGoods_id()) != null;
            titleText.setText(pddCommonGoods.getGoods_name());
            couponPriceText.setText("券 ¥" + pddCommonGoods.getCoupon_discount());
            // The Pdd prices are numbers, so appending "" turns them into the string that
            // formatPrice parses.
            newPriceText.setText("¥ " + formatPrice(pddCommonGoods.getNow_price() + ""));
            oldPriceText.setText("¥" + formatPrice(pddCommonGoods.getMin_group_price() + ""));
            // A Pdd item shows its thumbnail in the single-image view right away and never gets a
            // similar list.
            errorImage.setVisibility(View.VISIBLE);
            Picasso.get().load(pddCommonGoods.getGoods_thumbnail_url()).fit().centerCrop().config(Bitmap.Config.RGB_565).into(errorImage);
            similarLayout.setVisibility(View.GONE);
            loadPddGoodsDetail();
        } else if (!TextUtils.isEmpty(numIid)) {
            loadGoodsDetail();
            loadDetailImages();
        }

        if (isCollected) {
            collectIcon.setImageResource(R.drawable.sollect_select);
            collectStatusText.setText("已收藏");
        } else {
            collectIcon.setImageResource(R.drawable.sollect_normal);
            collectStatusText.setText("收藏");
        }

        // User info is reloaded on every run that already holds a user record; onCreate covers the
        // case with none.
        if (userData != null) {
            Logger.log("更新");
            reloadUserInfo();
        }

        // Coupon and commission data are fetched only for a logged-in user with a record, and the
        // common path is tried before the Pdd path. Without these responses the share and coupon
        // clicks do nothing.
        if (loggedIn && userData != null) {
            if (commonGoods != null || !TextUtils.isEmpty(numIid)) {
                loadCoupon();
            } else if (pddCommonGoods != null) {
                loadPddCoupon();
            }
        }
        // After a stack step pictureUrls is empty here, so the main picture shows until the stats
        // response calls showPictures again.
        showPictures();
    }

    @Override
    protected void bindListeners() {
        banner.setImageLoader(new BannerImageLoader());
        banner.setBannerStyle(1);
        banner.setImageLoader(new BannerImageLoader());
        banner.setOnPageChangeListener(pageChangeListener);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        collectLayout.setOnClickListener(this);
        commissionText.setOnClickListener(this);
        finishLayout.setOnClickListener(this);

        getCouponText.setOnClickListener(this);
        welfareIcon.setOnClickListener(this);

        // A long press copies the recommendation text; returning true consumes the press, so no
        // click follows it.
        recommendReasonText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardUtil.copy(recommendReasonText.getText().toString(), context, "已复制推荐理由");
                return true;
            }
        });
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.log("onCreate");
        // When no user record is held yet, a reload is requested before super.onCreate runs.
        if (userData == null) {
            Logger.log("更新");
            reloadUserInfo();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getAuthUrl() {
        // Returns the authorization url only while the coupon response carries tb_auth 0. A
        // response without data, or any other tb_auth value, yields null. It reads couponBean,
        // which loadCoupon sets.
        if (couponBean.getData() != null) {
            int isAuth = couponBean.getData().getTb_auth();
            if (isAuth == 0) {
                return couponBean.getData().getAuth_url();
            }
        }
        return null;
    }

    @Override
    public void notifyAuthFinished() {
        // Re-requests the share data after authorization, so the new tb_auth value and commissions
        // replace the old display.
        loadCoupon();
    }

    private void loadCoupon() {
        // Fetches the share data for the current item. It is keyed by the common bean's num_iid or
        // else the num_iid extra, and by the user id, or "0" without a user record. The response
        // picks one of four displays: tb_auth 0, level below 1, level 1, or a higher level. The
        // parsed couponBean is what getAuthUrl, the share click and the coupon click read.
        ApiClient.fetchUserItemShare(
                commonGoods == null ? numIid : commonGoods.getNum_iid(),
                userData == null ? "0" : (userData.getUser_id() + ""),
                new ResultCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String json) {
                        Logger.log("高效转链onSuccess   " + json);
                        couponBean = new Gson().fromJson(json, CouponBean.class);
                        // tb_auth 0 hides the commission panel and keeps a share-to-earn label
                        // without an amount; getAuthUrl then returns the auth url.
                        if (couponBean.getData().getTb_auth() == 0) {
                            commissionStatusLayout.setVisibility(View.GONE);
                            commissionText.setText("分享赚");
                        } else {
                            // Users below level 1 get a plain share label and no commission panel.
                            if (couponBean.getData().getUser_level() < 1) {
                                commissionStatusLayout.setVisibility(View.GONE);
                                commissionText.setText("分享");
                            } else {
                                // Both commissions are shown. The one that matches the user's
                                // level is red and the other is struck through in grey. Example:
                                // level 1 with vip 2.5 and shopper 3.0 labels the button with 2.5
                                // and strikes the 3.0 line.
                                vipCommissionText.setText("超级会员佣金：¥" + couponBean.getData().getVip_commission());
                                shopperCommissionText.setText("运营商佣金：¥" + couponBean.getData().getShopper_commission());

                                if (couponBean.getData().getUser_level() == 1) {
                                    commissionText.setText("分享赚¥" + couponBean.getData().getVip_commission());
                                    // setFlags replaces the paint's whole flag set, leaving
                                    // strike-through and anti-aliasing as its only flags.
                                    shopperCommissionText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    shopperCommissionText.setTextColor(Color.parseColor("#989494"));
                                    vipCommissionText.setTextColor(getResources().getColor(R.color.common_red));
                                } else {
                                    // Any level above 1 earns the shopper commission, so the two
                                    // lines swap roles.
                                    commissionText.setText("分享赚¥" + couponBean.getData().getShopper_commission());
                                    vipCommissionText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                                    vipCommissionText.setTextColor(Color.parseColor("#989494"));
                                    shopperCommissionText.setTextColor(getResources().getColor(R.color.common_red));
                                }
                                commissionStatusLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(String json) {
                        Logger.log("高效转链onFail   " + json);
                        // Only code 1003 leads to navigation; any other code is just logged and
                        // the screen keeps its state.
                        int code = JsonParser.getCode(json);
                        Logger.log("code   " + code);
                        if (code == 1003) {
                            Logger.log("finish");
                            // Code 1003 is handled like a back step. The current item leaves the
                            // list, and the previous one, still in it, becomes current. With
                            // nothing left the screen closes.
                            goodsStackList.remove(commonGoods);
                            if (goodsStackList.size() > 0) {
                                CommonGoodsBean.DataBean dataBean = goodsStackList.get(goodsStackList.size() - 1);
                                commonGoods = dataBean;
                                pictureUrls = new ArrayList<>();
                                initData();
                                scrollView.scrollTo(0, 0);
                            } else {
                                finish();
                            }
                        }
                    }
                });
    }

    private void loadPddCoupon() {
        Logger.log(pddCommonGoods.toString());
        // Fetches the Pdd share data and parses it as PddCoupon. Unlike loadCoupon, the level
        // comes from userData rather than from the response, and there is no authorization state.
        // The same red and strike-through rules apply.
        ApiClient.fetchPddGoodsDetail(pddCommonGoods.getGoods_id() + "", new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String json) {
                Logger.log("高效转链onSuccess   " + json);
                pddCoupon = new Gson().fromJson(json, PddCoupon.class);
                if (userData.getUser_level() < 1) {
                    commissionStatusLayout.setVisibility(View.GONE);
                    commissionText.setText("分享");
                } else {
                    vipCommissionText.setText("超级会员佣金：¥" + pddCoupon.getData().getVip_commission());
                    shopperCommissionText.setText("运营商佣金：¥" + pddCoupon.getData().getShopper_commission());
                    if (userData == null)
                        reloadUserInfo();
                    if (userData.getUser_level() == 1) {
                        commissionText.setText("分享赚¥" + pddCoupon.getData().getVip_commission());
                        shopperCommissionText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        shopperCommissionText.setTextColor(Color.parseColor("#989494"));
                        vipCommissionText.setTextColor(Color.parseColor("#ff1b3c"));
                    } else {
                        commissionText.setText("分享赚¥" + pddCoupon.getData().getShopper_commission());
                        vipCommissionText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        vipCommissionText.setTextColor(Color.parseColor("#989494"));
                        shopperCommissionText.setTextColor(Color.parseColor("#ff1b3c"));
                    }
                    commissionStatusLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String json) {
                // Failures are only logged. pddCoupon stays null, so for this Pdd item the share
                // click, the coupon click and adding a favorite all do nothing.
                Logger.log("高效转链onFail   " + json);
            }
        });
    }

    private void loadDetailImages() {
        // Fills the detail image list from the item coupon endpoint and falls back to the item
        // description in loadTaobaoDetailImages. The fallback is also started from onStart.
        // Whenever that callback runs, the description is requested in addition to this source;
        // each successful response sets its own adapter, and the later one stays.
        ApiClient.fetchItemCoupon(commonGoods == null
                        ? numIid : commonGoods.getNum_iid(),
                new ResultCallback() {
                    @Override
                    public void onStart() {
                        loadTaobaoDetailImages();
                    }

                    @Override
                    public void onSuccess(String json) {
                        try {
                            Logger.log("详情图片：" + json);
                            List<String> urls = new Gson().fromJson(json, DetailBean.class).getData();
                            // A missing or empty list, or any exception while parsing, sends the
                            // screen to the description fallback.
                            if (urls != null && urls.size() > 0) {
                                goodsStack.setVisibility(View.VISIBLE);
                                detailRecyclerView.setAdapter(new DetailImageAdapter(context, urls));
                            } else {
                                loadTaobaoDetailImages();
                            }
                        } catch (Exception e) {
                            loadTaobaoDetailImages();
                        }
                    }

                    @Override
                    public void onError(String json) {
                        loadTaobaoDetailImages();
                    }
                });
    }

    private void loadTaobaoDetailImages() {
        // Parses the description pages into image urls; a page counts only if its text contains
        // "img".
        ApiClient.fetchItemDescription(
                commonGoods == null
                        ? numIid : commonGoods.getNum_iid(),
                new ResultCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String json) {
                        try {
                            Logger.log("淘宝详情图片：" + json);
                            List<String> urls = new Gson().fromJson(json, TbDetailDescBean.class).getData().getWdescContent().getPages();
                            if (urls != null && urls.size() > 0) {
                                List<String> imgUrlList = new ArrayList<>();
                                // each page holding an image carries its url as the text between the first '>' and the next '<'
                                for (String string : urls) {
                                    if (string.contains("img")) {
                                        // If no '<' follows the '>', indexOf returns -1 and
                                        // substring throws. The catch below then drops the whole
                                        // response and leaves the section as it was.
                                        String url = string.substring(
                                                string.indexOf(">") + 1,
                                                string.indexOf("<", string.indexOf(">") + 1)
                                        );
                                        // A value without "http" gets an "http:" prefix, so a
                                        // protocol-relative value starting with two slashes
                                        // becomes a full http address.
                                        if (url == null || !url.contains("http")) {
                                            url = "http:" + url;
                                        }
                                        imgUrlList.add(url);
                                    }
                                }
                                // The section is visible only when at least one url was extracted;
                                // pages with no image page among them hide it.
                                if (imgUrlList.size() > 0) {
                                    goodsStack.setVisibility(View.VISIBLE);
                                    detailRecyclerView.setAdapter(new DetailImageAdapter(context, imgUrlList));
                                } else {
                                    goodsStack.setVisibility(View.GONE);
                                }
                            } else {
                                goodsStack.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String json) {

                    }
                });
    }

    private void loadGoodsDetail() {
        FragmentManager fm = getFragmentManager();
        new ArrayList<>();
        fm.beginTransaction();
        // The success callback parses this id again to choose the response shape, which is why it
        // is final.
        final String idText = commonGoods == null ? goodsId : (commonGoods.getId() + "");
        String NumIdText = commonGoods == null ? numIid : commonGoods.getNum_iid();
        // Fetches the stats record for the current item. It is keyed by the common bean's id and
        // num_iid, or else the id and num_iid extras. The record refreshes the header, pictures
        // and recommendation.
        ApiClient.fetchItemStats(
                idText,
                NumIdText,
                new ResultCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String json) {
                        Logger.log("商品详情" + json);
                        // The full GoodsDetailBean is parsed only when both the request id and the
                        // response's data id differ from -1. Otherwise only the picture list is
                        // taken, using the TaobaoGoodsDetail shape.
                        if (Integer.parseInt(idText) != -1 && JsonParser.getDataInt(json, "id") != -1) {
                            detailData = new Gson().fromJson(json, GoodsDetailBean.class).getData();
                            if (detailData != null) {
                                titleText.setText(detailData.getShort_title());
                                couponPriceText.setText("券 ¥" + detailData.getCoupon_money());
                                newPriceText.setText("¥ " + formatPrice(detailData.getNow_price()));
                                oldPriceText.setText((detailData.getShop_type().equals("C") ? "淘宝" : "天猫") + "价 ¥" + formatPrice(detailData.getOrg_price()));
                                salesText.setText("月销量 " + detailData.getSales_num());

                                // The response's picture list replaces pictureUrls, and
                                // showPictures rebuilds the banner or single image from it.
                                pictureUrls = detailData.getPic_list();
                                showPictures();

                                // An empty reason in the response hides the panel, even if the
                                // intent supplied one.
                                if (!TextUtils.isEmpty(detailData.getRecommend_reason())) {
                                    recommendReasonLayout.setVisibility(View.VISIBLE);
                                    recommendReasonText.setText(detailData.getRecommend_reason());
                                } else {
                                    recommendReasonLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            TaobaoGoodsDetail taobaoGoodsDetail = new Gson().fromJson(json, TaobaoGoodsDetail.class);
                            if (taobaoGoodsDetail.getData() != null) {
                                pictureUrls = taobaoGoodsDetail.getData().getPic_list();
                                showPictures();
                            }
                        }
                    }

                    @Override
                    public void onError(String json) {
                        Logger.log("商品详情onFail" + json);
                        // Any failure for a common item removes it from favorites. Code 1001 also
                        // acts like a back step. With stack [A, B] and B current, B is removed and
                        // A is shown; with [A] alone, the screen closes.
                        int code = JsonParser.getCode(json);
                        if (commonGoods != null) {
                            FavoriteStore.delete(commonGoods.getNum_iid());
                            if (code == 1001) {
                                Logger.log("finish");
                                goodsStackList.remove(commonGoods);
                                if (goodsStackList.size() > 0) {
                                    CommonGoodsBean.DataBean dataBean = goodsStackList.get(goodsStackList.size() - 1);
                                    commonGoods = dataBean;
                                    pictureUrls = new ArrayList<>();
                                    initData();
                                    scrollView.scrollTo(0, 0);
                                } else {
                                    finish();
                                }
                            }
                        }
                    }
                }

        );

    }

    private void loadPddGoodsDetail() {
        // Fetches the Pdd record and overwrites the header with its name, prices and sold
        // quantity. The gallery urls feed both the detail image list and the banner; an empty
        // gallery leaves both as they were.
        ApiClient.fetchPddGoods(pddCommonGoods.getGoods_id() + "", new ResultCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String json) {
                Logger.log("" + Integer.MAX_VALUE + "   " + "商品详情" + json);
                pddDetailGoods = new Gson().fromJson(json, PddDetailGoodsBean.class);
                titleText.setText(pddDetailGoods.getData().getGoods_name());
                couponPriceText.setText("券 ¥" + pddDetailGoods.getData().getCoupon_discount());
                newPriceText.setText("¥ " + formatPrice(pddDetailGoods.getData().getNow_price() + ""));
                oldPriceText.setText("原价 ¥" + formatPrice(pddDetailGoods.getData().getMin_group_price() + ""));
                salesText.setText("月销量 " + pddDetailGoods.getData().getSold_quantity());

                List<String> urls = pddDetailGoods.getData().getGoods_gallery_urls();
                if (urls != null && urls.size() > 0) {
                    detailRecyclerView.setAdapter(new DetailImageAdapter(context, urls));
                    pictureUrls = urls;
                    showPictures();
                }

            }

            @Override
            public void onError(String json) {
                Logger.log("商品详情" + json);
                // The Pdd item is removed from favorites on any failure. No Pdd item is ever on
                // the stack, so on code 1001 the stack is empty and the screen closes.
                if (pddCommonGoods != null) {
                    FavoriteStore.delete(pddCommonGoods.getGoods_id());
                    int code = JsonParser.getCode(json);
                    if (code == 1001) {
                        Logger.log("finish");
                        goodsStackList.remove(commonGoods);
                        if (goodsStackList.size() > 0) {
                            CommonGoodsBean.DataBean dataBean = goodsStackList.get(goodsStackList.size() - 1);
                            commonGoods = dataBean;
                            pictureUrls = new ArrayList<>();
                            initData();
                            scrollView.scrollTo(0, 0);
                        } else {
                            finish();
                        }
                    }
                }
            }
        });
    }

    public void moveMainPictureFirst() {
        // Puts the common item's main picture at index 0 after removing its first earlier
        // occurrence, so it appears once at the front. Example: [b, a, c] with main picture a
        // becomes [a, b, c], and [b, c] becomes [a, b, c]. pictureUrls must be non-null, and
        // nothing changes without a common item.
        if (commonGoods != null) {
            String image = commonGoods.getPic_url();
            if (pictureUrls.contains(image)) pictureUrls.remove(image);
            pictureUrls.add(0, image);
        }
    }

    private void showPictures() {
        // Picks the display by count. Two or more urls run the auto-playing banner and set the
        // seek bar maximum to the count, so 4 urls give a maximum of 4. Exactly one url loads into
        // the single-image view. With none, that view shows the common item's main picture if it
        // has one.
        if (pictureUrls != null && pictureUrls.size() > 0) {
            if (pictureUrls.size() > 1) {
                banner.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.GONE);
                seekBar.setMax(pictureUrls.size());
                banner.setImages(pictureUrls);
                banner.isAutoPlay(true);
                banner.start();
            } else {
                banner.setVisibility(View.GONE);
                errorImage.setVisibility(View.VISIBLE);
                // Picasso fits and center-crops the image to the view. RGB_565 stores two bytes
                // per pixel instead of four and has no alpha channel.
                Picasso.get().load(pictureUrls.get(0)).fit().centerCrop().config(Bitmap.Config.RGB_565).into(errorImage);
            }
        } else {
            errorImage.setVisibility(View.VISIBLE);
            // With no urls and no main picture, the single-image view keeps whatever it last
            // showed, such as the Pdd thumbnail set in initData.
            if (commonGoods != null) {
                if (!TextUtils.isEmpty(commonGoods.getPic_url())) {
                    Picasso.get().load(commonGoods.getPic_url()).fit().centerCrop().config(Bitmap.Config.RGB_565).into(errorImage);
                }
            }
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // While the stack holds an earlier item, back steps through it inside this screen and
            // returns true to consume the key. Only with an empty stack does the system handle it.
            // Example: open A, tap similar B, tap similar C, and the list is [A, B, C]. Back
            // removes C and shows B, leaving [A, B].
            goodsStackList.remove(commonGoods);
            if (goodsStackList.size() > 0) {
                CommonGoodsBean.DataBean dataBean = goodsStackList.get(goodsStackList.size() - 1);
                commonGoods = dataBean;
                pictureUrls = new ArrayList<>();
                initData();
                scrollView.scrollTo(0, 0);
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    private void loadSimilarGoods() {
        // Fetches similar items for the current common item's id and shows them in the horizontal
        // list. A new adapter is built for each response, and its click handler indexes the same
        // list it was given.
        ApiClient.fetchItemDetail(
                commonGoods == null ? goodsId : (commonGoods.getId() + ""),
                new ResultCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String json) {
                        Logger.log("猜你喜欢商品" + json);
                        final List<CommonGoodsBean.DataBean> list = new Gson().fromJson(json, CommonGoodsBean.class).getData();
                        // A missing or empty result leaves the previous adapter in place.
                        if (list != null && list.size() > 0) {
                            final SimilarGoodsAdapter similarGoodsAdapter = new SimilarGoodsAdapter(context, list);
                            similarRecyclerView.setAdapter(similarGoodsAdapter);
                            similarGoodsAdapter.setOnItemClickListener(new SimilarGoodsAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int i) {
                                    // A tap makes the tapped item current, pushes it and rebuilds
                                    // the screen. Example: stack [A], tap B, stack becomes [A, B],
                                    // and back returns to A.
                                    commonGoods = list.get(i);
                                    goodsStackList.add(list.get(i));
                                    pictureUrls = new ArrayList<>();
                                    initData();
                                    scrollView.scrollTo(0, 0);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(String json) {
                        // Failure is only logged.
                        Logger.log("猜你喜欢商品" + json);
                    }
                });
    }

    private String formatPrice(String price) {
        // Parses with Double.parseDouble, so a null or non-numeric price throws. The pattern
        // groups thousands and keeps at most two decimals, dropping trailing zeros, with
        // separators from the default locale. "12345.5" gives "12,345.5", "19.90" gives "19.9" and
        // "8" gives "8".
        DecimalFormat d = new DecimalFormat("###,###.##");
        return d.format(Double.parseDouble(price));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Handles the close, favorite, share, coupon and welfare taps. Every action except close
        // first sends a logged-out user to login with request code 6, and onActivityResult reloads
        // the screen after a login.
        switch (v.getId()) {

            case R.id.activity_goods_particulars_rl_finish:
                // Close behaves like the back key: it pops the current item and shows the previous
                // one, or finishes once the stack is empty.
                goodsStackList.remove(commonGoods);
                if (goodsStackList.size() > 0) {
                    CommonGoodsBean.DataBean dataBean = goodsStackList.get(goodsStackList.size() - 1);
                    commonGoods = dataBean;
                    pictureUrls = new ArrayList<>();
                    initData();
                    scrollView.scrollTo(0, 0);
                } else {
                    finish();
                }
                break;

            case R.id.activity_goods_particulars_ll_sollect:
                if (loggedIn) {
                    GoodsDataBean bean = null;
                    // Removal keys on the first available source: the common item's num_iid, then
                    // the detail record's num_iid, then the Pdd goods_id. With none of them the
                    // tap returns without changing the state.
                    if (isCollected) {
                        if (commonGoods != null) {
                            FavoriteStore.delete(commonGoods.getNum_iid());
                        } else if (detailData != null) {
                            FavoriteStore.delete(detailData.getNum_iid());
                        } else if (pddCommonGoods != null) {
                            FavoriteStore.delete(pddCommonGoods.getGoods_id());
                        } else return;
                        collectIcon.setImageResource(R.drawable.sollect_normal);
                        collectStatusText.setText("收藏");
                        isCollected = false;
                    } else {
                        if (commonGoods != null) {
                            // The stored commission is the vip amount for level 1, the shopper
                            // amount for any other level, and 0 without a coupon response.
                            // Example: level 2 with a shopper commission of 3.5 stores 3.5.
                            bean = new GoodsDataBean(null, commonGoods.getId(),
                                    commonGoods.getNum_iid(), commonGoods.getNow_price(),
                                    commonGoods.getOrg_price(),
                                    TextUtils.isEmpty(commonGoods.getPic_url())
                                            ? "" : commonGoods.getPic_url(),
                                    commonGoods.getShort_title(),
                                    commonGoods.getSales_num(),
                                    commonGoods.getCoupon_money(), commonGoods.getShop_type(),
                                    commonGoods.getMovie_url(), couponBean == null ? 0 :
                                    (couponBean.getData().getUser_level() == 1 ?
                                            couponBean.getData().getVip_commission() :
                                            couponBean.getData().getShopper_commission()));
                        } else if (detailData != null) {
                            // An item opened by num_iid alone is stored from the detail record,
                            // with the same commission rule.
                            bean = new GoodsDataBean(null, detailData.getId(),
                                    detailData.getNum_iid(), detailData.getNow_price(),
                                    detailData.getOrg_price(),
                                    TextUtils.isEmpty(detailData.getPic_url())
                                            ? "" : detailData.getPic_url(),
                                    detailData.getShort_title(),
                                    detailData.getSales_num(),
                                    detailData.getCoupon_money(), detailData.getShop_type(),
                                    detailData.getMovie_url(), couponBean == null ? 0 :
                                    (couponBean.getData().getUser_level() == 1 ?
                                            couponBean.getData().getVip_commission() :
                                            couponBean.getData().getShopper_commission()));
                        } else if (pddCommonGoods != null && pddCoupon != null) {
                            // A Pdd favorite needs its coupon response. It has no num_iid, shop
                            // type "P" and no movie url, and its level comes from userData.
                            bean = new GoodsDataBean(null, pddCommonGoods.getGoods_id(),
                                    null, pddCommonGoods.getNow_price() + "",
                                    pddCommonGoods.getMin_group_price() + "",
                                    pddCommonGoods.getGoods_thumbnail_url(),
                                    pddCommonGoods.getGoods_name(),
                                    pddCommonGoods.getSold_quantity(),
                                    pddCommonGoods.getCoupon_discount(), "P", null, pddCoupon == null ? 0 :
                                    (userData.getUser_level() == 1 ?
                                            pddCoupon.getData().getVip_commission() :
                                            pddCoupon.getData().getShopper_commission()));

                        } else return;

                        // The record is stored, and the label switches, only after one of the
                        // three sources built it.
                        FavoriteStore.insert(bean);
                        isCollected = true;
                        collectIcon.setImageResource(R.drawable.sollect_select);
                        collectStatusText.setText("已收藏");
                    }
                } else {
                    // The login screen opens with request code 6; a result of 200 later rebuilds
                    // this screen through onActivityResult.
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("index", -3);
                    startActivityForResult(intent, 6);
                }
                break;
            case R.id.activity_goods_particulars_commission:
                // Sharing needs a logged-in user with a record. A present couponBean selects the
                // common path; otherwise the Pdd path runs once its coupon response exists.
                if (loggedIn && userData != null) {
                    if (couponBean != null) {
                        // When handleAuthRequest returns true, the share stops here.
                        if (handleAuthRequest()) break;
                        // With no picture list yet, a list is started with only the common item's
                        // main picture. For a detail-only item it stays empty, and the share below
                        // is skipped.
                        if (pictureUrls == null) {
                            pictureUrls = new ArrayList<>();
                            moveMainPictureFirst();
                        }
                        if (pictureUrls.size() > 0) {
                            if (commonGoods != null) {
                                MobclickAgent.onEvent(context, "particulars_share", ChannelUtil.getChannel(context));
                                intent = new Intent(context, CreatShareActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", commonGoods);
                                intent.putExtras(bundle);
                                intent.putExtra("num_iid", commonGoods.getNum_iid());
                                // The commission extra is added only for level 1 and above: the
                                // vip amount for level 1 and the shopper amount otherwise.
                                if (couponBean.getData().getUser_level() > 0)
                                    intent.putExtra("commission", couponBean.getData().getUser_level() == 1 ? couponBean.getData().getVip_commission() : couponBean.getData().getShopper_commission());
                                intent.putExtra("pic", pictureUrls.toArray(new String[pictureUrls.size()]));
                                intent.putExtra("type", "T");
                                startActivity(intent);
                            } else if (detailData != null) {
                                MobclickAgent.onEvent(context, "particulars_share", ChannelUtil.getChannel(context));
                                intent = new Intent(context, CreatShareActivity.class);
                                Bundle bundle = new Bundle();
                                // A detail-only item has no common bean, so one is built from the
                                // detail record's prices, title, coupon amount and shop type, with
                                // zero or null for the other fields.
                                bundle.putSerializable("data", new CommonGoodsBean.DataBean(0L, null, detailData.getNow_price(), detailData.getOrg_price(), null, detailData.getShort_title(), 0, detailData.getCoupon_money(), detailData.getShop_type(), null, 0.0F));
                                intent.putExtras(bundle);
                                intent.putExtra("num_iid", detailData.getNum_iid());
                                if (couponBean.getData().getUser_level() > 0)
                                    intent.putExtra("commission", couponBean.getData().getUser_level() == 1 ? couponBean.getData().getVip_commission() : couponBean.getData().getShopper_commission());
                                intent.putExtra("pic", pictureUrls.toArray(new String[pictureUrls.size()]));
                                intent.putExtra("type", "T");
                                startActivity(intent);
                            }
                        }
                    } else if (pddCommonGoods != null && pddCoupon != null) {
                        // The Pdd share carries the share text and url from the coupon response;
                        // its picture array may be empty.
                        MobclickAgent.onEvent(context, "particulars_share", ChannelUtil.getChannel(context));
                        intent = new Intent(context, CreatShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", pddCommonGoods);
                        intent.putExtras(bundle);
                        if (userData.getUser_level() > 0)
                            intent.putExtra("commission", userData.getUser_level() == 1 ? pddCoupon.getData().getVip_commission() : pddCoupon.getData().getShopper_commission());
                        if (pictureUrls == null) {
                            pictureUrls = new ArrayList<>();
                        }
                        intent.putExtra("pic", pictureUrls.toArray(new String[pictureUrls.size()]));
                        intent.putExtra("type", "P");
                        intent.putExtra("text", pddCoupon.getData().getText());
                        intent.putExtra("url", pddCoupon.getData().getUrl());
                        startActivity(intent);
                    }
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("index", -3);
                    startActivityForResult(intent, 6);
                }
                break;
            case R.id.activity_goods_particulars_get_coupon:
                if (loggedIn) {
                    if (couponBean != null) {
                        if (handleAuthRequest()) break;
                        // The common coupon opens the coupon click url in CouponActivity, after
                        // the same authorization check as sharing.
                        MobclickAgent.onEvent(context, "particulars_coupon", ChannelUtil.getChannel(context));
                        intent = new Intent(context, CouponActivity.class);
                        intent.putExtra("url", couponBean.getData().getCoupon_click_url());
                        intent.putExtra("title", "领券购买");
                        intent.putExtra("type", "T");
                        startActivity(intent);
                    } else if (pddCoupon != null) {
                        // A Pdd coupon opens the mobile url in PddCouponActivity when AppUtils
                        // finds the named package installed; otherwise it opens the plain url in
                        // CouponActivity.
                        if (AppUtils.isAppInstalled(context, "com.xunmeng.pinduoduo")) {
                            MobclickAgent.onEvent(context, "particulars_coupon", ChannelUtil.getChannel(context));
                            intent = new Intent(context, PddCouponActivity.class);
                            intent.putExtra("url", pddCoupon.getData().getMobile_url());
                            intent.putExtra("title", "领券购买");
                            intent.putExtra("type", "P");
                            startActivity(intent);
                        } else {
                            MobclickAgent.onEvent(context, "particulars_coupon", ChannelUtil.getChannel(context));
                            intent = new Intent(context, CouponActivity.class);
                            intent.putExtra("url", pddCoupon.getData().getUrl());
                            intent.putExtra("title", "领券购买");
                            intent.putExtra("type", "P");
                            startActivity(intent);
                        }
                    }
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("index", -3);
                    startActivityForResult(intent, 6);
                }
                break;
            case R.id.activity_goods_particulars_to_welfare:
                if (loggedIn) {
                    // The welfare page url is built from the user level, the stored token and the
                    // channel, and the page opens with request code 8.
                    intent = new Intent(context, WebActivity.class);
                    // The token falls back to an empty string when none is stored, the level to 0
                    // when no user record is.
                    intent.putExtra("url", UrlBuilder.buildWelfareUrl(context, userData == null ? 0 : userData.getUser_level(), (String) SpUtil.get(context, "token", ""), ChannelUtil.getChannel(context)));
                    intent.putExtra("title", "福利社");
                    startActivityForResult(intent, 8);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("index", -3);
                    startActivityForResult(intent, 6);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is returned by the login screen after a successful login
        if (resultCode == 200) {
            loggedIn = true;
            String userJson = (String) SpUtil.get(context, "user_info", "");
            // An empty stored JSON keeps the previous userData.
            if (!TextUtils.isEmpty(userJson)) {
                userData = new Gson().fromJson(userJson, UserInfo.class).getData();
            }

            initData();
            AppBus.getInstance().post("login");
        }
    }
}
