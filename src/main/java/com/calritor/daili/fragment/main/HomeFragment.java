/*
 * Builds the home screen: a pull-to-refresh two-column grid whose single adapter collects several
 * separately loaded sections, plus a horizontal category strip, a search bar, a message entry and
 * a startup popup. onCreateView inflates the layout, registers on the app event bus, wires the
 * views and starts every request. Each response is parsed with Gson, stored in a field and handed
 * to MainFragmentAdapter, and the click listeners later read those same fields to build intents.
 * Login events from the bus and pull-to-refresh rerun the whole load, while load-more appends
 * further pages of recommended goods.
 */
package com.calritor.daili.fragment.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.addapp.pickers.util.ConvertUtils;

import com.calritor.daili.R;
import com.calritor.daili.helper.AppUtils;
import com.calritor.daili.helper.AppBus;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.activity.AreaGoodsActivity;
import com.calritor.daili.activity.DhhActivity;
import com.calritor.daili.activity.GoodsParticularsActivity;
import com.calritor.daili.activity.GoodsWebActivity;
import com.calritor.daili.activity.HighCommissionActivity;
import com.calritor.daili.activity.LoginActivity;
import com.calritor.daili.activity.MessageActivity;
import com.calritor.daili.activity.SeekActivity;
import com.calritor.daili.activity.TestsActivity;
import com.calritor.daili.activity.VideoActivity;
import com.calritor.daili.activity.WebActivity;
import com.calritor.daili.adapter.GoodsAdapter;
import com.calritor.daili.adapter.ClassifyAdapter;
import com.calritor.daili.adapter.MainFragmentAdapter;
import com.calritor.daili.api.UrlBuilder;
import com.calritor.daili.bean.ActivityBuyBean;
import com.calritor.daili.bean.AdvertBean;
import com.calritor.daili.bean.AreaBean;
import com.calritor.daili.bean.BannerBean;
import com.calritor.daili.bean.ClassifyBean;
import com.calritor.daili.bean.CommonGoodsBean;
import com.calritor.daili.bean.DhhBean;
import com.calritor.daili.bean.PopupBean;
import com.calritor.daili.guide.GuideTipLayout;
import com.calritor.daili.pdd.activity.PDDMainActivity;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.ChannelUtil;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.SpUtil;
import com.calritor.daili.view.MainRecycleview;
import com.calritor.daili.view.PopupDialog;
import com.google.gson.Gson;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.HighLight;
import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.shape.RectLightShape;

/**
 * The fields filled by the network callbacks are also the data source for the click listeners, so
 * a click reads whatever list the last successful response stored.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private RefreshLayout refreshLayout;
    private RecyclerView goodsRecycler;
    /**
     * Registered in onCreateView and unregistered in onDestroy; setContent receives the String
     * events it delivers.
     */
    private AppBus eventBus;

    /**
     * banner
     */
    private ImageView bannerBg;

    /**
     * 为你推荐
     */
    private List<CommonGoodsBean.DataBean> recommendGoods;

    /**
     * One adapter serves the whole grid; initViews creates it with no goods, and its setters fill
     * it section by section as responses arrive.
     */
    private MainFragmentAdapter goodsAdapter;
    private List<BannerBean.DataBean> bannerList;

    private AdvertBean.DataBean advertData;


    /**
     * Filled by loadCommonGoods; homeListener's onGoodsClick indexes into it.
     */
    private List<CommonGoodsBean.DataBean> classifyGoods;

    /**
     * Handed whole to DhhActivity together with minId when an item is tapped.
     */
    private List<DhhBean.DataBean> dhhList;

    /**
     * Entries whose type chooses the screen opened by onActivityClick.
     */
    private List<ActivityBuyBean.DataBean> activityList;

    private View rootView;
    /**
     * Data for the category strip; it also bounds the scroll done by the to-right button in
     * onClick.
     */
    private List<ClassifyBean.DataBean> classifyList;
    private MainRecycleview classifyRecycler;

    private LinearLayout seekLayout;
    private LinearLayout messageLayout;
    private ImageView toRightButton;


    private HighLight guideHighlight;
    /**
     * The whole advert response, kept from the last success for onAdvertClick, which checks it for
     * null before reading its data.
     */
    private AdvertBean advertBean;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a target
     * referenced only locally could be collected before the bitmap arrives.
     */
    private Target picassoTarget;
    /**
     * Static, so every instance of this fragment shares it; it is non-null while a popup is open
     * and is cleared by the dialog's listener.
     */
    private static PopupDialog popupDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        rootView = View.inflate(context, R.layout.fragment_main, null);
        eventBus = AppBus.getInstance();
        eventBus.register(this);
        // initViews must run before loadAllData, because the request callbacks write into
        // goodsAdapter and refreshLayout, which initViews creates.
        initViews();
        loadAllData();
        bindClickListeners();
        loadPopup();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only on show and hide transitions. The "home" preference flag is written only after
        // the guide is shown, so the guide appears once, and only when the user is logged in at
        // that moment.
        if (!hidden) {
            boolean read = (boolean) SpUtil.get(context, "home", false);
            boolean isLogin = AppUtils.isLoggedIn(context);
            if (!read && isLogin) {
                Logger.debug("显示新手指引");
                showGuide();
                SpUtil.put(context, "home", true);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    private void bindClickListeners() {
        seekLayout.setOnClickListener(this);
        toRightButton.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
    }

    /**
     * Guards the layout callback so the tip is added and shown on the first layout only. It stays
     * true afterwards, so a later showGuide call on the same instance adds no tip.
     */
    private boolean popupShowing = false;

    /**
     * Builds a HighLight that stays on screen until stepped through, since autoRemove is off and
     * next is enabled. The tip over the search bar is attached in the layout callback, once the
     * target view has a layout. Each click reports to the bus and then advances to the next
     * highlight.
     */
    public void showGuide() {
        guideHighlight = new HighLight(context)
                .autoRemove(false)
                .enableNext()
                .setOnLayoutCallback(new HighLightInterface.OnLayoutCallback() {

                    @Override
                    public void onLayouted() {
                        if (!popupShowing) {
                            popupShowing = true;
                            guideHighlight.addHighLight(R.id.fragment_main_ll_seek, R.layout.new_dialog, new GuideTipLayout(context), new RectLightShape());
                            guideHighlight.show();
                        }

                    }
                })
                .setClickCallback(new HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        Logger.debug("onClick");
                        reportGuideClick();
                        guideHighlight.next();

                    }
                });
    }

    /**
     * Posts two String events on the app bus. setContent here ignores both, so any effect they
     * have comes from other subscribers.
     */
    private void reportGuideClick() {
        AppBus.getInstance().post("test");
        AppBus.getInstance().post("check_mine");
    }

    /**
     * Starts every home request at once. They finish independently and each fills its own adapter
     * section, so no order between them is needed. It is called from onCreateView, pull-to-refresh
     * and the login events.
     */
    private void loadAllData() {
        loadClassify();
        loadAreas();
        // The goods start again from page 1, after a login as after a refresh.
        pageIndex = 1;
        loadGoods(1);
        loadBanners();
        loadAdvert();
        loadCommonGoods();
        loadDhh();
        loadActivityBuy();
    }

    /**
     * 加载弹窗
     */
    private void loadPopup() {

        // The popup is shown only when the response has data whose is_show is 1. Picasso then
        // loads the image into picassoTarget, and onBitmapLoaded opens the dialog. Missing data,
        // any other is_show value, a failed image or a request error show nothing.
        ApiClient.fetchPopup(new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.debug("" + response);
                final PopupBean popupBean = new Gson().fromJson(response, PopupBean.class);
                if (null != popupBean && popupBean.getData() != null) {
                    if (popupBean.getData().getIs_show() == 1) {
                        picassoTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                if (null != bitmap) {
                                    DisplayMetrics dm = getResources().getDisplayMetrics();
                                    // The target width is the screen width less 100 dp, converted
                                    // back to pixels. For example, a 360 dp wide screen gives 260
                                    // dp, which is 780 px at density 3.
                                    int top = ConvertUtils.toPx(context,
                                            ConvertUtils.toDp(context, dm.widthPixels) - 100.0F);
                                    Bitmap bitmap1 = scaleBitmap(bitmap, top);
                                    // A dialog that is already showing is left alone, so a second
                                    // popup response does not stack another dialog. Both listener
                                    // callbacks clear the static field, so a later response may
                                    // show a new one.
                                    if (null == popupDialog || !popupDialog.isShowing()) {
                                        popupDialog = new PopupDialog(context, bitmap1);
                                        popupDialog.show();
                                        popupDialog.setListener(new PopupDialog.PopupListener() {
                                            @Override
                                            public void onImageClick() {
                                                popupDialog = null;
                                                // Opens the popup's jump URL through openUrl without
                                                // asking for a result.
                                                openUrl(popupBean.getData().getJump_url(), popupBean.getData().getTitle(), false);
                                            }

                                            @Override
                                            public void onClose() {
                                                popupDialog = null;
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        };

                        Picasso.get().load(popupBean.getData().getImg_url())
                                .into(picassoTarget);
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String error) {

            }
        });

    }

    /**
     * Does nothing for a null url. When the url is handed to another app with ACTION_VIEW, handle
     * becomes true and no web page opens. Otherwise WebActivity gets the url and a non-null title,
     * and it is started for result code 3 when request is true, the same code the activity entries
     * use.
     */
    private void openUrl(String url, String title, boolean request) {
        if (null != url) {
            boolean handle = false;
            if (url.startsWith("") || url.startsWith("tbopen://")) {
                if (AppUtils.isAppInstalled(context, "")) {
                    handle = true;
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    context.startActivity(intent);

                } else {
                    url = url.replaceFirst("", "https://").replaceFirst("tbopen://", "https://");
                }
            }

            if (!handle) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title == null ? "" : title);
                if (!request) {
                    context.startActivity(intent);
                } else {
                    startActivityForResult(intent, 3);
                }
            }
        }
    }

    /**
     * Scales both axes by targetWidth over the source width, which keeps the aspect ratio. A 600
     * by 900 bitmap with a target of 780 gets a factor of 1.3 and becomes 780 by 1170. The float
     * cast matters here: integer division would give 1. A null bitmap returns null.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int targetWidth) {
        if (null == bitmap) {
            return null;
        }
        // 原图的大小
        int bmpWidth = bitmap.getWidth();
        Logger.debug("old" + bmpWidth);
        int bmpHeight = bitmap.getHeight();
        // 缩放比例
        float scaleWidth = ((float) targetWidth) / bmpWidth;

        Logger.debug("scaleWidth" + scaleWidth);
        // 定义矩阵对象
        Matrix matrix = new Matrix();
        // 缩放原图
        matrix.postScale(scaleWidth, scaleWidth);

        // createBitmap applies the matrix to the whole source rectangle, and filter set to true
        // smooths the scaled pixels.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);


        Logger.debug("new" + newBitmap.getWidth());
        return newBitmap;
    }

    private void loadActivityBuy() {
        // Stores the activity entries for onActivityClick and passes them to the adapter; a
        // request error leaves the previous list in place.
        ApiClient.fetchActivityBuy(new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.debug("" + response);
                ActivityBuyBean activityBuyBean = new Gson().fromJson(response, ActivityBuyBean.class);
                activityList = activityBuyBean.getData();

                goodsAdapter.setActivities(activityList);

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void loadCommonGoods() {
        // Stores the goods for homeListener's onGoodsClick and passes them to the adapter; a
        // request error leaves the previous list in place.
        ApiClient.fetchCommonGoods(new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                CommonGoodsBean commonGoodsBean = new Gson().fromJson(response, CommonGoodsBean.class);
                classifyGoods = commonGoodsBean.getData();
                goodsAdapter.setClassifyGoods(classifyGoods);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void loadDhh() {
        // Keeps min_id from the response, which onDhhClick passes to DhhActivity as minId along
        // with the list. DhhActivity.preloadVideos receives the list before the adapter shows it.
        ApiClient.fetchCategoryPage(-1, 0, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.debug("" + response);
                DhhBean dhhBean = new Gson().fromJson(response, DhhBean.class);
                minId = dhhBean.getMin_id();
                dhhList = dhhBean.getData();
                DhhActivity.preloadVideos(dhhList, context);
                goodsAdapter.setDhh(dhhList);

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * Stays 0 until the first dhh response arrives.
     */
    private int minId = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateView, so the bus stops delivering events to a
        // destroyed fragment.
        eventBus.unregister(this);
    }

    /**
     * 加载广告
     */
    private void loadAdvert() {

        // The advert section is cleared in onStart and on error, so neither a pending nor a failed
        // request leaves an advert from an earlier response on screen. advertBean itself keeps the
        // last successful response for onAdvertClick.
        ApiClient.fetchAdvert(new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.debug("" + response);
                advertBean = new Gson().fromJson(response, AdvertBean.class);
                advertData = advertBean.getData();
                goodsAdapter.setAdvert(advertData);

            }

            @Override
            public void onStart() {
                goodsAdapter.setAdvert(null);
            }

            @Override
            public void onError(String error) {
                goodsAdapter.setAdvert(null);
            }
        });
    }

    private void loadBanners() {

        // Banner data comes from fetchCategories; onBannerClick indexes bannerList by position.
        ApiClient.fetchCategories(new ResultCallback() {
            @Override
            public void onSuccess(String response) {

                Logger.debug("banber:   " + response);
                BannerBean bannerBean = new Gson().fromJson(response, BannerBean.class);
                bannerList = bannerBean.getData();
                goodsAdapter.setBanners(bannerList);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * The page of recommended goods requested last. It is reset to 1 on refresh and in
     * loadAllData, and incremented before each load-more request.
     */
    private int pageIndex = 1;

    /**
     * type is the page number. Page 1 replaces recommendGoods and later pages append to it, while
     * an empty or missing data list keeps what is shown. With no userData the user id sent is "0".
     * finishRefresh runs in every callback, so neither the refresh header nor the load-more footer
     * is left spinning. Because pageIndex advances before the request, a failed page is not
     * requested again; the next load-more moves on.
     */
    private void loadGoods(final int type) {
        ApiClient.fetchUserRecords(type, userData == null ? "0" : userData.getUser_id() + "", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.debug("" + response);
                CommonGoodsBean mixGoodsBean = new Gson().fromJson(response, CommonGoodsBean.class);
                List<CommonGoodsBean.DataBean> data = mixGoodsBean.getData();
                if (null != data && data.size() > 0) {
                    if (type == 1) {
                        recommendGoods = data;
                        goodsAdapter.setGoods(recommendGoods);
                    } else {
                        if (recommendGoods == null) {
                            recommendGoods = new ArrayList<>();
                        }
                        recommendGoods.addAll(data);
                        goodsAdapter.setGoods(recommendGoods);
                    }

                }
                finishRefresh();
            }

            @Override
            public void onStart() {
                Logger.debug("");
                finishRefresh();
            }

            @Override
            public void onError(String error) {
                Logger.debug("" + error);
                finishRefresh();
            }
        });
    }

    /**
     * Ends pull-to-refresh and load-more together, whichever one is running.
     */
    private void finishRefresh() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Subscribe
    public void setContent(String event) {
        if (event.equals("removeLogin")) {
            loadUserInfo();
            loadAllData();
        } else if (event.equals("login")) {
            Logger.debug(event);
            loadUserInfo();
            loadAllData();
        } else if (event.equals("show_new")) {
            Logger.debug(event);
        }

    }

    private List<AreaBean.DataBean> areaList;

    private void loadAreas() {
        // areaList feeds onAreaClick, which returns early until a response has set it.
        ApiClient.fetchAreas(new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.debug(response);
                AreaBean areaBean = new Gson().fromJson(response, AreaBean.class);
                areaList = areaBean.getData();
                goodsAdapter.setAreas(areaList);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String error) {

            }
        });
    }


    private void loadClassify() {
        // The category strip is built only for a non-empty list; an empty or failed response
        // leaves the previous strip in place. Each success installs a new layout manager and
        // adapter.
        ApiClient.fetchHomeData(new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                ClassifyBean classifyBean = new Gson().fromJson(response, ClassifyBean.class);
                classifyList = classifyBean.getData();
                if (null != classifyList && classifyList.size() > 0) {
                    setupClassify(classifyList);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(String error) {

            }
        });
    }


    private void initViews() {
        bannerBg = (ImageView) rootView.findViewById(R.id.banner_bg);
        messageLayout = (LinearLayout) rootView.findViewById(R.id.fragment_main_ll_message);
        toRightButton = (ImageView) rootView.findViewById(R.id.fragment_main_mi_toright);
        seekLayout = (LinearLayout) rootView.findViewById(R.id.fragment_main_ll_seek);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.main_refreshLayout);

        // Load-more requests the next page. Because of the pre-increment, the field already holds
        // the requested page when loadGoods runs.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refresh) {
                Logger.debug("");
                loadGoods(++pageIndex);
            }
        });
        refreshLayout.setRefreshHeader(new MaterialHeader(context));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The page is reset before the full reload, so the goods replace the list instead
                // of appending to it.
                pageIndex = 1;
                loadAllData();

            }
        });


        classifyRecycler = (MainRecycleview) rootView.findViewById(R.id.fragment_main_rv_classify);
        goodsRecycler = (RecyclerView) rootView.findViewById(R.id.fragment_main_rv_goods);
        goodsRecycler.setHasFixedSize(true);
        // Two columns. Position 0 spans both and acts as a full-width header, and every other item
        // takes one column; for example, positions 1 and 2 share the first row under the header.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });

        goodsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Position 0, the header, gets no offsets, and neither does an unattached view
                // reporting -1. After the header, odd positions fall in the left column and even
                // ones in the right. Position 1 gets 10 dp on the left and 4 dp on the right, and
                // position 2 gets 4 dp and 10 dp. The outer margins are therefore 10 dp, the gap
                // between columns is 8 dp, and every item has 8 dp below it.
                int position = parent.getChildAdapterPosition(view);
                //最上边不需要设置decoration
                if (position>0){
                    outRect.bottom = ConvertUtils.toPx(context, 8.0F);

                    //第二列
                    if (position % 2 == 0) {

                        outRect.left = ConvertUtils.toPx(context, 4.0F);
                        outRect.right = ConvertUtils.toPx(context, 10.0F);
                    } else {
                        //第一列
                        outRect.right = ConvertUtils.toPx(context, 4.0F);
                        outRect.left = ConvertUtils.toPx(context, 10.0F);

                    }
                }

            }
        });
        goodsRecycler.setLayoutManager(gridLayoutManager);
        goodsAdapter = new MainFragmentAdapter(context, null);
        goodsRecycler.setAdapter(goodsAdapter);
        goodsAdapter.setListener(goodsListener);
        goodsAdapter.setListener(homeListener);

        goodsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fades the banner background as the header scrolls up. The alpha is 1 minus the
                // header's upward offset divided by 300 px, capped at fully transparent: a header
                // top of -150 px gives 0.5, and -300 px or beyond gives 0. Once the header view is
                // recycled off screen the method returns early, and the last alpha stays.
                if (null == gridLayoutManager.findViewByPosition(0)) {
                    return;
                }
                int top = gridLayoutManager.findViewByPosition(0).getTop();

                float offset = -(float) top / 300;
                offset = offset > 1 ? 1 : offset;
                bannerBg.setAlpha(1 - offset);
            }
        });
    }

    private int dpToPx(float dip) {
        float px = context.getResources().getDisplayMetrics().density
                * dip
                + 0.5f;
        return (int) px;

    }

    /**
     * Lays the categories out horizontally. A tap sends an analytics event and opens
     * AreaGoodsActivity with status 0 and the category's cate_id. This class passes the status
     * values 0 for a category, 1 for an area, 2 for a banner and 3 for an activity entry of type
     * 1.
     */
    private void setupClassify(final List<ClassifyBean.DataBean> classifyList) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classifyRecycler.setLayoutManager(layoutManager);
        ClassifyAdapter classifyAdapter = new ClassifyAdapter(context, classifyList);

        classifyAdapter.setListener(new ClassifyAdapter.ClassifyListener() {
            @Override
            public void onItemClick(int position) {
                MobclickAgent.onEvent(context, "home_classify", ChannelUtil.getChannel(context));
                ClassifyBean.DataBean dataBean = classifyList.get(position);
                Logger.debug(dataBean.toString());
                Intent intent = new Intent(context, AreaGoodsActivity.class);
                intent.putExtra("cate_id", dataBean.getCate_id() + "");
                intent.putExtra("status", 0);
                intent.putExtra("title", dataBean.getName());
                startActivity(intent);

            }
        });
        classifyRecycler.setAdapter(classifyAdapter);
    }


    /**
     * The position it receives is used directly as an index into recommendGoods, for both the
     * goods tap and the video tap.
     */
    private GoodsAdapter.GoodsItemListener goodsListener = new GoodsAdapter.GoodsItemListener() {
        @Override
        public void onGoodsClick(int position) {
            MobclickAgent.onEvent(context, "home_goods", ChannelUtil.getChannel(context));
            CommonGoodsBean.DataBean dataBean = recommendGoods.get(position);
            Intent intent = new Intent(context, GoodsParticularsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("goods", dataBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onVideoClick(int position) {
            Intent intent = new Intent(context, VideoActivity.class);
            intent.putExtra("video_url", recommendGoods.get(position).getMovie_url());
            context.startActivity(intent);
        }
    };

    /**
     * Each callback reads the field that its section's loader filled. onAreaClick, onGoodsClick
     * and onDhhClick return early while their list is null, onAdvertClick checks advertBean, and
     * the banner and activity callbacks index their lists directly.
     */
    private MainFragmentAdapter.MainFragmentListener homeListener = new MainFragmentAdapter.MainFragmentListener() {

        @Override
        public void onAreaClick(int position) {
            if (areaList == null) {
                return;
            }
            MobclickAgent.onEvent(context, "home_area", ChannelUtil.getChannel(context));

            openAreaGoods("" + areaList.get(position).getType(), areaList.get(position).getName());
        }

        @Override
        public void onAdvertClick() {

            if (null != advertBean) {
                MobclickAgent.onEvent(context, "home_ad", ChannelUtil.getChannel(context));
                // Type 1 sends the advert URL through openUrl; any other type opens TestsActivity
                // with only the title.
                if (advertBean.getData().getType() == 1){
                    openUrl(advertBean.getData().getUrl(), advertBean.getData().getTitle(), false);


                }else {
                    Intent intent = new Intent(context, TestsActivity.class);
                    intent.putExtra("title", advertBean.getData().getTitle());
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onBannerClick(int position) {
            MobclickAgent.onEvent(context, "home_banner", ChannelUtil.getChannel(context));
            BannerBean.DataBean dataBean = bannerList.get(position);
            // Type 2 opens the URL and expects a result with code 3. Type 1 opens the banner's
            // custom goods set in AreaGoodsActivity with status 2. Any other type does nothing
            // beyond the analytics event.
            if (dataBean.getType() == 2) {//外部url
                openUrl(dataBean.getBanner_url(), dataBean.getTitle(), true);

            } else if (dataBean.getType() == 1) { //自定义商品集合

                Intent intent = new Intent(context, AreaGoodsActivity.class);
                intent.putExtra("banner_id", dataBean.getBanner_id() + "");
                intent.putExtra("status", 2);
                intent.putExtra("title", dataBean.getTitle());
                startActivity(intent);

            }
        }

        @Override
        public void onActivityClick(int position) {
            ActivityBuyBean.DataBean dataBean = activityList.get(position);
            // The type selects the destination. Type 1 opens a goods list with status 3. Types 2
            // and 3 open web pages that UrlBuilder builds from the channel and the saved token,
            // started for result code 3. Type 4 opens a service page started normally, type 5
            // opens PDDMainActivity, type 6 opens HighCommissionActivity behind a login check, and
            // type 7 opens GoodsWebActivity with the entry's own URL and type 2. Other values do
            // nothing.
            if (dataBean.getType() == 1) {

                MobclickAgent.onEvent(context, "home_todaynew", ChannelUtil.getChannel(context));
                Intent intent = new Intent(context, AreaGoodsActivity.class);
                intent.putExtra("title", dataBean.getName());
                intent.putExtra("status", 3);
                startActivity(intent);

            } else if (dataBean.getType() == 2) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", UrlBuilder.buildActivityUrl(context, ChannelUtil.getChannel(context), (String) SpUtil.get(context, "token", "")));
                intent.putExtra("title", dataBean.getName());
                startActivityForResult(intent, 3);


            } else if (dataBean.getType() == 3) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", UrlBuilder.buildEventUrl(context, ChannelUtil.getChannel(context), (String) SpUtil.get(context, "token", "")));
                intent.putExtra("title", dataBean.getName());
                startActivityForResult(intent, 3);

            } else if (dataBean.getType() == 4) {

                MobclickAgent.onEvent(context, "mine_service", ChannelUtil.getChannel(context));
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", UrlBuilder.buildServiceUrl(context, ChannelUtil.getChannel(context), (String) SpUtil.get(context, "token", "")));
                intent.putExtra("title", dataBean.getName());
                startActivity(intent);

            } else if (dataBean.getType() == 5) {
                startActivity(new Intent(context, PDDMainActivity.class));
            } else if (dataBean.getType() == 6) {
                // A logged-out user is sent to LoginActivity with index 0 instead, as onDhhClick
                // and the message entry also do.
                if (!AppUtils.isLoggedIn(context)) {
                    Intent intent1 = new Intent(context, LoginActivity.class);
                    intent1.putExtra("index", 0);
                    startActivity(intent1);
                } else {
                    Intent intent = new Intent(context, HighCommissionActivity.class);
                    intent.putExtra("title", dataBean.getName());
                    startActivity(intent);
                }
            } else if (dataBean.getType() == 7) {

                Intent intent = new Intent(context, GoodsWebActivity.class);
                intent.putExtra("url", dataBean.getUrl());
                intent.putExtra("title", dataBean.getName());
                intent.putExtra("type", 2);
                startActivity(intent);
            }

        }

        @Override
        public void onGoodsClick(int position) {
            if (classifyGoods == null) {
                return;
            }
            MobclickAgent.onEvent(context, "home_classify", ChannelUtil.getChannel(context));
            CommonGoodsBean.DataBean dataBean = classifyGoods.get(position);
            Logger.debug(dataBean.toString());
            Intent intent = new Intent(context, GoodsParticularsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("goods", dataBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onDhhClick(int position) {
            // Login is checked before the list. The whole list goes to DhhActivity as a parcelable
            // list, together with the tapped index and minId. The ArrayList cast works because
            // Gson builds List fields as ArrayList.
            if (AppUtils.isLoggedIn(context)) {
                if (dhhList == null) {
                    return;
                }
                MobclickAgent.onEvent(context, "home_classify", ChannelUtil.getChannel(context));
                Logger.debug(dhhList.get(position).toString());
                Intent intent = new Intent(context, DhhActivity.class);
                intent.putParcelableArrayListExtra("goods", (ArrayList<? extends Parcelable>) dhhList);
                intent.putExtra("minId", minId);
                intent.putExtra("goodsIndex", position);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onClick(View v) {

        // Handles the three header views wired in bindClickListeners; any other id is ignored.
        switch (v.getId()) {
            case R.id.fragment_main_ll_seek:
                // Seek.
                MobclickAgent.onEvent(context, "home_seek", ChannelUtil.getChannel(context));
                startActivity(new Intent(context, SeekActivity.class));
                break;
            case R.id.fragment_main_ll_message:
                // Message.
                if (AppUtils.isLoggedIn(context)) {
                    startActivity(new Intent(context, MessageActivity.class));
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
                break;
            case R.id.fragment_main_mi_toright:
                // To right.
                if (classifyList != null && classifyList.size() > 0) {
                    classifyRecycler.scrollToPosition(classifyList.size() - 1);
                }
                break;
        }
    }


    OnBannerListener bannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {

        }
    };

    /**
     * Status 1 marks the area variant of AreaGoodsActivity, and the area type travels as a string
     * under the "type" key.
     */
    private void openAreaGoods(String areaType, String title) {
        Intent intent = new Intent(context, AreaGoodsActivity.class);
        intent.putExtra("type", areaType);
        intent.putExtra("title", title);
        intent.putExtra("status", 1);
        startActivity(intent);

    }

}
