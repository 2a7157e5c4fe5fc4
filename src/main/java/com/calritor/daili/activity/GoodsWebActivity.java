/*
 * Hosts a WebView for browsing shop pages and, when the open address contains an entry of
 * matchUrlList, offers to fetch coupon and commission details for it. initView reads the launch
 * type: type 1 rebuilds urlHisList from FavoriteStore and reopens its last entry, and type 2 opens
 * the "url" extra and stores it. It then requests the pattern list from the server, and
 * loadWebPage installs the WebViewClient and back-key listener, which keep urlHisList and the
 * stored entries in step as pages change. requestCouponInfo posts currentUrl and, by the reply's
 * tb_auth and status fields, fills couponInfo and switches between the prompt, commission and
 * no-commission panels. The share and get-coupon buttons act only once couponInfo is set.
 */
package com.calritor.daili.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calritor.daili.R;
import com.calritor.daili.bean.CouponInfoBean;
import com.calritor.daili.bean.SuperUrlBean;
import com.calritor.daili.bean.WebUrlBean;
import com.calritor.daili.helper.AppUtils;
import com.calritor.daili.helper.JsonParser;
import com.calritor.daili.helper.ResultCallback;
import com.calritor.daili.util.ApiClient;
import com.calritor.daili.util.ChannelUtil;
import com.calritor.daili.util.FavoriteStore;
import com.calritor.daili.util.Logger;
import com.calritor.daili.util.SpUtil;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Page history lives twice: in urlHisList in memory and in FavoriteStore. Every push or pop below
 * updates both, so a later type 1 launch can rebuild the same stack.
 */
public class GoodsWebActivity extends BaseActivity {
    private WebView webView;
    /**
     * getCouponUrls is the prompt shown on a matched page. showCommission appears after a status 1
     * or 2 reply, and nocommission after a status 3 reply.
     */
    private LinearLayout showCommission,nocommission,getCouponUrls;
    private TextView activity_goods_web_hint,activity_goods_web_title,activity_goods_web_share,activity_goods_web_get_coupon,activity_goods_web_finish;
    private ImageView activity_goods_web_iv_refresh,activity_goods_web_back;
    /**
     * Read from the "type" extra, which defaults to 0. Value 1 reopens the stored history and
     * value 2 opens the "url" extra.
     */
    private int openType;
    /**
     * Set only by replies to requestCouponInfo. Until the first reply it is null, and the share
     * and get-coupon buttons do nothing.
     */
    private CouponInfoBean couponInfo;
    /**
     * Assigned only for type 2. It is the page loaded when the last history entry is popped or
     * when refresh finds no history.
     */
    private String initialUrl;
    /**
     * The address sent to fetchShareText. It is updated whenever a matched page is navigated to or
     * stepped back to, so a later coupon request targets that page.
     */
    private String currentUrl;
    private String pageTitle;
    /**
     * shouldOverrideUrlLoading clears isPageLoading. onPageFinished copies isPageLoading into
     * isPageFinished, so isPageFinished is true only when a page finished with no override since
     * it started. The override uses this flag to decide whether to record history.
     */
    boolean isPageLoading = false, isPageFinished = false;
    /**
     * A stack of visited addresses whose last element is the page now shown.
     */
    private List<String> urlHisList = new ArrayList<>();
    /**
     * Starts with the built-in patterns below. A successful server reply replaces the whole list.
     */
    private List<String> matchUrlList = new ArrayList<>();
    private SuperUrlBean superUrlBean;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_web;
    }
    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // is_goods_web is set true only for logged-in users. It is set false again when another
        // key reaches the listener or when the user is sent to log in.
        if (AppUtils.isLoggedIn(context)) {
            SpUtil.put(context, "is_goods_web", true);
        }
        webView = findViewById(R.id.test_wv);
        activity_goods_web_hint = findViewById(R.id.activity_goods_web_hint);
        getCouponUrls = findViewById(R.id.get_coupon_urls);
        activity_goods_web_title = findViewById(R.id.activity_goods_web_title);
        activity_goods_web_finish = findViewById(R.id.activity_goods_web_finish);


        // A URL matches when it contains any entry as a substring (see isUrlMatched). So an item
        // page with query parameters still matches its base address.
        matchUrlList.add("https://detail.tmall.hk/hk/item.htm");
        matchUrlList.add("https://detail.tmall.com/item.htm");
        matchUrlList.add("");
        matchUrlList.add("https://detail.m.tmall.com/item.htm");
        matchUrlList.add("https://detail.m.tmall.hk/item.htm");
        matchUrlList.add("https://h5.m.taobao.com/trip/travel-detail/index/index.html");
        matchUrlList.add("");
        matchUrlList.add("https://detail.m.liangxinyao.com/item.htm");
        matchUrlList.add("https://h5.m.taobao.com/need/weex/container.html");
        matchUrlList.add("https://market.m.taobao.com/app/dinamic/h5-tb-detail/index.html");
        matchUrlList.add("https://market.m.taobao.com/app/mtb/h5-tb-detail-old/index.html");

        showCommission = findViewById(R.id.activity_goods_web_show_commission);
        nocommission = findViewById(R.id.activity_goods_web_nocommission);
        activity_goods_web_iv_refresh = findViewById(R.id.activity_goods_web_iv_refresh);
        activity_goods_web_back = findViewById(R.id.activity_goods_web_back);
        activity_goods_web_share = findViewById(R.id.activity_goods_web_share);
        activity_goods_web_get_coupon = findViewById(R.id.activity_goods_web_get_coupon);

        openType = getIntent().getIntExtra("type", 0);
        Logger.debug("type" + "   " + openType);
        // Entries are appended in stored order, so the last one is the page to reopen. pageTitle
        // ends up as the title of that last entry.
        if (openType == 1) {
            List<WebUrlBean> history = FavoriteStore.getWebUrls();
            if (history != null) {
                for (WebUrlBean wub : history) {
                    Logger.debug(wub.getId() + "   " + wub.getUrl());
                    urlHisList.add(wub.getUrl());
                    pageTitle = wub.getTitle();
                }
            }
        } else if (openType == 2) {
            // Only FavoriteStore receives this entry; urlHisList stays empty. The on-screen back
            // button therefore finishes the activity until another page has been recorded.
            initialUrl = getIntent().getStringExtra("url");
            pageTitle = getIntent().getStringExtra("title") ;
            Logger.debug(initialUrl + "   " + pageTitle);
            WebUrlBean webUrlBean = new WebUrlBean(null, initialUrl, pageTitle);
            FavoriteStore.insert(webUrlBean);
        }

        activity_goods_web_title.setText(pageTitle);

        // Each of onStart, onSuccess and onError calls loadWebPage. The start page is loaded as
        // the request begins and loaded again, with a fresh WebViewClient, when the reply or error
        // arrives.
        ApiClient.fetchGoodsPageRulesMenu(new ResultCallback() {
            @Override
            public void onStart() {
                // Without the server's list the built-in goods-page patterns stay, and the page
                // still loads.
                loadWebPage();
            }

            @Override
            public void onSuccess(String response) {
                Logger.debug(response);
                Gson gson = new Gson();
                superUrlBean = gson.fromJson(response, SuperUrlBean.class);
                // The server list replaces the built-in patterns entirely, and later matches use
                // only the server's entries.
                matchUrlList = superUrlBean.getData().getUrl_list();
                for (String url : matchUrlList) {
                    Logger.debug(url + "====shouldOverrideUrlLoading====");
                }
                loadWebPage();

                // A reopened history page is loaded directly rather than through
                // shouldOverrideUrlLoading. Its match check and coupon request are therefore done
                // here, and only after a successful reply.
                if (openType == 1) {
                    String pageUrl = urlHisList.get(urlHisList.size() - 1);
                    Logger.debug(pageUrl + "");
                    if (isUrlMatched(pageUrl, matchUrlList)) {
                        currentUrl = pageUrl;
                        requestCouponInfo();
                    }
                }
            }
            @Override
            public void onError(String errorMsg) {
                loadWebPage();
            }
        });


    }

    @Override
    protected void initData() {

    }

    /**
     * Loads the top history entry for type 1 and initialUrl otherwise, then installs the client
     * and key listener. Because it may run twice, each call replaces the listeners set by the
     * previous one.
     */
    private void loadWebPage() {
        if (openType == 1) {
            webView.loadUrl(urlHisList.get(urlHisList.size() - 1));
        } else {
            webView.loadUrl(initialUrl);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // 设置WebView属性，能够执行Javascript脚本
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the WebView drop any page whose certificate fails, instead of
                // showing it.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Marks a load in progress so that onPageFinished can tell this load completed
                // without interruption.
                isPageLoading = true;
                isPageFinished = false;
                Uri uri = Uri.parse(url);

                String pageItemId = uri.getQueryParameter("");
                // 获取指定参数的值
                Log.e("test", url + "====onPageStarted====");

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If an override ran after this page started, isPageLoading is false and
                // isPageFinished stays false.
                isPageFinished = isPageLoading;
                Log.e("test", url + "====onPageFinished====");

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 拦截所有请求，控制页面加载
                Log.e("test", url + "====shouldOverrideUrlLoading====");
                // startsWith("http") also covers "https". Links with other schemes skip both
                // blocks and are not opened, because the method still returns true.
                if (url.startsWith("https") || url.startsWith("http")) {
                    // A matched page records currentUrl and shows the prompt. An unmatched page
                    // hides all four panels, including any commission result left from the
                    // previous page.
                    if (isUrlMatched(url, matchUrlList)) {
                        currentUrl = url;
                        activity_goods_web_hint.setVisibility(View.VISIBLE);
                        getCouponUrls.setVisibility(View.VISIBLE);
                    } else {
                        activity_goods_web_hint.setVisibility(View.GONE);
                        getCouponUrls.setVisibility(View.GONE);
                        showCommission.setVisibility(View.GONE);
                        nocommission.setVisibility(View.GONE);
                    }
                }

                if (url.startsWith("http") || url.startsWith("https")) {
                    // Clearing the flag before the load means a redirect during this load keeps
                    // isPageFinished false, so that redirect is not pushed onto the history.
                    isPageLoading = false;
                    webView.loadUrl(url);
                    Uri uri = Uri.parse(url);
                    String pageItemId = uri.getQueryParameter("");
                    // 获取指定参数的值
                    if (isPageFinished) {
                        if (urlHisList.size() > 0) {
                            String oldUrl = urlHisList.get(urlHisList.size() - 1);
                            Uri oldUri = Uri.parse(oldUrl);
                            String oldId = oldUri.getQueryParameter("");
                            // 获取指定参数的值
                            if ((TextUtils.isEmpty(pageItemId)
                                    || TextUtils.isEmpty(oldId)
                                    || !pageItemId.equals(oldId)) && !urlHisList.get(urlHisList.size() - 1).equals(url)) {
                                Log.e("test", "" + url);
                                urlHisList.add(url);
                                WebUrlBean webUrlBean = new WebUrlBean(null, url, pageTitle);
                                FavoriteStore.insert(webUrlBean);//每次向本地保存 url
                            }

                        } else {
                            // With no history yet, the first finished navigation is always
                            // recorded.
                            Log.e("test", "" + url);
                            urlHisList.add(url);
                            WebUrlBean webUrlBean = new WebUrlBean(null, url, pageTitle);
                            FavoriteStore.insert(webUrlBean);//每次向本地保存 url
                        }

                    }
                }
                // Returning true stops the WebView's own handling. The http loads above go through
                // webView.loadUrl instead.
                return true;
            }
        });
        /**
         *键盘监听事件
         */
        webView.setOnKeyListener(new View.OnKeyListener() // webview can go
        {
            // back
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This branch runs only for the back key while history exists. Other keys, and
                // back with empty history, fall through to the else branch, which returns false so
                // the activity handles them normally.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && urlHisList.size() > 0) {
                    // Only the key's down event steps back; its up event is consumed too.
                    if (event.getAction() != KeyEvent.ACTION_DOWN) return true;
                    // After onStop the first back press only clears isStopped, and the next press
                    // steps back.
                    if (!isStopped) {
                        // Popping the last entry also clears the stored history and returns to
                        // initialUrl with every panel hidden.
                        if (urlHisList.size() == 1) {
                            urlHisList.clear();// 清除整个进入过的webUrl之前历史链接
                            FavoriteStore.clearAll();
                            webView.loadUrl(initialUrl);
                            activity_goods_web_hint.setVisibility(View.GONE);
                            getCouponUrls.setVisibility(View.GONE);
                            showCommission.setVisibility(View.GONE);
                            nocommission.setVisibility(View.GONE);
                        } else {
                            // The top entry is popped from both stores. For example, with history
                            // [A, B, C] it loads B and leaves [A, B].
                            String oldUrl = urlHisList.get(urlHisList.size() - 2);
                            webView.loadUrl(oldUrl);
                            Uri uri = Uri.parse(oldUrl);
                            String pageItemId = uri.getQueryParameter("");
                            // 获取指定参数的值
                            FavoriteStore.deleteByUrl(urlHisList.get(urlHisList.size() - 1));//删除最顶部一条历史 url
                            urlHisList.remove(urlHisList.size() - 1);
                            Log.e("test", "onKey: " + oldUrl);
                            // Stepping back onto a matched page only resets currentUrl and shows
                            // the prompt. The coupon details are fetched again only when the
                            // prompt is tapped.
                            if (isUrlMatched(oldUrl, matchUrlList)) {
                                currentUrl = oldUrl;
                                Log.e("test", "" + oldUrl);
                                activity_goods_web_hint.setVisibility(View.VISIBLE);
                                getCouponUrls.setVisibility(View.VISIBLE);
                            } else {
                                // For any unmatched page, whichever branch runs, the same four
                                // panels are hidden.
                                if (oldUrl.indexOf("itemDetail") != -1) {
                                    activity_goods_web_hint.setVisibility(View.GONE);
                                    getCouponUrls.setVisibility(View.GONE);
                                    showCommission.setVisibility(View.GONE);
                                    nocommission.setVisibility(View.GONE);
                                } else {
                                    activity_goods_web_hint.setVisibility(View.GONE);
                                    getCouponUrls.setVisibility(View.GONE);
                                    showCommission.setVisibility(View.GONE);
                                    nocommission.setVisibility(View.GONE);
                                }

                            }

                        }
                    } else {
                        isStopped = false;
                    }
                    return true;
                } else {
                    SpUtil.put(context, "is_goods_web", false);
                    return false;
                }
            }
        });
    }

    @Override
    protected void bindListeners() {
        // Every listener is this activity, and onClick routes by view id.
        activity_goods_web_hint.setOnClickListener(this);
        getCouponUrls.setOnClickListener(this);
        activity_goods_web_iv_refresh.setOnClickListener(this);
        activity_goods_web_back.setOnClickListener(this);
        activity_goods_web_finish.setOnClickListener(this);
        activity_goods_web_share.setOnClickListener(this);
        activity_goods_web_get_coupon.setOnClickListener(this);
        nocommission.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_goods_web_iv_refresh:
                // The refresh icon spins once over 1500 ms while the top history entry, or
                // initialUrl when there is none, is reloaded.
                ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(activity_goods_web_iv_refresh, "rotation", 0f, 360f);
                rotationAnimator.setDuration(1500);
                rotationAnimator.start();
                if(urlHisList.size() >= 1){
                    webView.loadUrl(urlHisList.get(urlHisList.size() - 1));
                }else {
                    webView.loadUrl(initialUrl);
                }
                break;
            case R.id.activity_goods_web_back:
                // This mirrors the back-key logic, with three differences. It finishes the
                // activity when the history is empty, ignores isStopped, and decides prompt
                // visibility from the host checks below rather than matchUrlList, without updating
                // currentUrl.
                if (urlHisList.size() > 0) {
                    if (urlHisList.size() == 1) {

                        urlHisList.clear();// 清除整个进入过的webUrl之前历史链接
                        FavoriteStore.clearAll();
                        webView.loadUrl(initialUrl);
                        activity_goods_web_hint.setVisibility(View.GONE);
                        getCouponUrls.setVisibility(View.GONE);
                        showCommission.setVisibility(View.GONE);
                        nocommission.setVisibility(View.GONE);
                    } else {
                        String oldUrl = urlHisList.get(urlHisList.size() - 2);
                        webView.loadUrl(oldUrl);
                        Uri uri = Uri.parse(oldUrl);
                        String pageItemId = uri.getQueryParameter("");
                        // 获取指定参数的值
                        FavoriteStore.deleteByUrl(urlHisList.get(urlHisList.size() - 1));//删除最顶部一条历史 url
                        urlHisList.remove(urlHisList.size() - 1);
                        Log.e("test", "onKey: " + oldUrl);
                        if ((oldUrl.indexOf("detail.m.tmall.com") != -1 || oldUrl.indexOf("") != -1
                                || oldUrl.indexOf("detail.tmall.com") != -1) && !TextUtils.isEmpty(pageItemId)) {
                            Log.e("test", "" + oldUrl);
                            activity_goods_web_hint.setVisibility(View.VISIBLE);
                            getCouponUrls.setVisibility(View.VISIBLE);
                        } else {
                            if (oldUrl.indexOf("itemDetail") != -1) {
                                activity_goods_web_hint.setVisibility(View.GONE);
                                getCouponUrls.setVisibility(View.GONE);
                                showCommission.setVisibility(View.GONE);
                                nocommission.setVisibility(View.GONE);
                            } else {
                                activity_goods_web_hint.setVisibility(View.GONE);
                                getCouponUrls.setVisibility(View.GONE);
                                showCommission.setVisibility(View.GONE);
                                nocommission.setVisibility(View.GONE);
                            }

                        }
                    }
                } else {
                    finish();
                }
                break;
            case R.id.activity_goods_web_finish:
                finish();
                break;
            case R.id.get_coupon_urls:
                // A user who is not logged in is sent to LoginActivity with request code 13.
                // onActivityResult repeats the request when the result code is 200.
                if (AppUtils.isLoggedIn(context)) {
                    requestCouponInfo();
                } else {
                    SpUtil.put(context, "is_goods_web", false);
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("index", -3);
                    startActivityForResult(intent, 13);
                }


                break;
            case R.id.activity_goods_web_share:
                // The share screen receives the whole couponInfo as the serializable "data" extra.
                if (couponInfo != null) {
                    MobclickAgent.onEvent(context, "particulars_share", ChannelUtil.getChannel(context));
                    Intent intent2 = new Intent(context, CreatShareActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putSerializable("data", couponInfo);
                    intent2.putExtras(bundle2);
                    intent2.putExtra("type", "");
                    startActivity(intent2);
                }

                break;
            case R.id.activity_goods_web_get_coupon:
                if (AppUtils.isLoggedIn(context)) {
                    if (couponInfo != null) {

                        // The coupon click URL is used two ways: as a stripped view intent when
                        // the app check passes, and otherwise or on failure as the "url" extra of
                        // CouponActivity.
                        String coupon_click_url = couponInfo.getData().getCoupon_click_url();//领劵购买
                        if (AppUtils.isAppInstalled(context, "")) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri uri = Uri.parse((coupon_click_url.replaceFirst("https://", "")).replaceFirst("http://", ""));
                                intent.setData(uri);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                MobclickAgent.onEvent(context, "particulars_coupon", ChannelUtil.getChannel(context));
                                Intent intent = new Intent(context, CouponActivity.class);
                                intent.putExtra("url", couponInfo.getData().getCoupon_click_url());
                                intent.putExtra("title", "");
                                intent.putExtra("type", "");
                                startActivity(intent);
                            }
                        } else {
                            MobclickAgent.onEvent(context, "particulars_coupon", ChannelUtil.getChannel(context));
                            Intent intent = new Intent(context, CouponActivity.class);
                            intent.putExtra("url", couponInfo.getData().getCoupon_click_url());
                            intent.putExtra("title", "");
                            intent.putExtra("type", "");
                            startActivity(intent);
                        }
                    }
                } else {
                    SpUtil.put(context, "is_goods_web", false);
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("index", -3);
                    startActivityForResult(intent, 13);
                }

                break;
        }
    }

    /**
     * Set by onStop and cleared by the next back-key press, which makes that first press after
     * returning to the activity do nothing else.
     */
    boolean isStopped = false;
    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
    }

    @Override
    public String getAuthUrl() {
        // Returns null both before any coupon reply and when the reply carried no data object.
        if (couponInfo != null && couponInfo.getData() != null) {
            return couponInfo.getData().getAuth_url();
        } else {
            return null;
        }
    }

    @Override
    public void notifyAuthFinished() {
        // Repeats the coupon request for currentUrl so that the post-authorization reply can fill
        // the panels.
        requestCouponInfo();
    }

    private void requestCouponInfo() {

        // Errors and unknown status values leave the panels unchanged. A tb_auth of 0 takes the
        // authorization path; any other value is handled by status.
        ApiClient.fetchShareText(currentUrl, new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                int tbAuth = JsonParser.getDataInt(response, "tb_auth");
                if (tbAuth == 0) {
                    Gson gson = new Gson();
                    // couponInfo is kept before handleAuthRequest so that getAuthUrl can return
                    // its auth_url.
                    couponInfo = gson.fromJson(response, CouponInfoBean.class);
                    handleAuthRequest();
                } else {
                    int status = JsonParser.getDataInt(response, "status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        couponInfo = gson.fromJson(response, CouponInfoBean.class);
                        CouponInfoBean.DataBean dataBean = couponInfo.getData();

                        // The commission appears only when userData exists with a user level above
                        // 0. Otherwise the share label gets an empty string.
                        String commsion = (userData != null && userData.getUser_level() > 0)
                                ? (dataBean.getCommission() + "") : "";
                        activity_goods_web_share.setText(commsion);

                        activity_goods_web_get_coupon.setText("" + dataBean.getCoupon_money() + "");
                        getCouponUrls.setVisibility(View.GONE);
                        showCommission.setVisibility(View.VISIBLE);
                    } else if (status == 2) {
                        Gson gson = new Gson();
                        couponInfo = gson.fromJson(response, CouponInfoBean.class);
                        CouponInfoBean.DataBean dataBean = couponInfo.getData();

                        String commsion = (userData != null && userData.getUser_level() > 0) ? (dataBean.getCommission() + "") : "";
                        activity_goods_web_share.setText(commsion);

                        // Status 2 shows the commission like status 1 but puts no coupon amount on
                        // the get-coupon label.
                        activity_goods_web_get_coupon.setText("");
                        getCouponUrls.setVisibility(View.GONE);
                        showCommission.setVisibility(View.VISIBLE);
                    } else if (status == 3) {
                        // Status 3 swaps the prompt for the no-commission panel and leaves
                        // couponInfo unchanged.
                        getCouponUrls.setVisibility(View.GONE);
                        nocommission.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }


    /**
     * 检查当前 URL 是否匹配给定的列表中的任何一个模式。
     *
     * @param currentUrl 当前的 URL
     * @param patternList 包含待匹配模式的列表
     * @return 如果当前 URL 匹配列表中的任何一个模式，则返回 true，否则返回 false。
     */
    public boolean isUrlMatched(String currentUrl, List<String> patternList) {
        for (String pattern : patternList) {
            if (currentUrl.indexOf(pattern) != -1) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 triggers a refresh. The user info is reloaded before the coupon
        // request is repeated for currentUrl.
        if (resultCode == 200) {
            reloadUserInfo();
            requestCouponInfo();
        }
    }
}
