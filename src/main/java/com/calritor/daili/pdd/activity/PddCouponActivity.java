package com.calritor.daili.pdd.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.tu.loadingdialog.LoadingDailog;
import com.calritor.daili.R;
import com.calritor.daili.activity.BaseActivity;
import com.calritor.daili.util.Logger;

public class PddCouponActivity  extends BaseActivity {

    private String url;
    private String type;
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_pdd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        type = intent.getStringExtra("type");
        webView = (WebView) findViewById(R.id.activity_coupon_pdd_wv);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void initData() {
        Logger.debug("安装了拼多多" + url);
        webView.loadUrl(url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // Cancelable and closable by an outside tap, so the user can dismiss it before the page
        // finishes.
        final LoadingDailog dialog = new LoadingDailog.Builder(this).setMessage("加载中...").setCancelable(true).setCancelOutside(true).create();
        dialog.show();

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dialog.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug(url);
                if (url != null && url.startsWith("pinduoduo://")) { //如果检测到是拼多多的跳转页面，跳转
                    // If no app handles the scheme, startActivity throws and the catch keeps this
                    // screen open. True is still returned, so the WebView does not try to load the
                    // custom scheme itself.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    } catch (Exception e) {
                    }
                    return true;
                }
                view.loadUrl(url);
                return false;

            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // With no history left this returns false, so the back key reaches the activity
                // and closes it as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    // One step per press: the key's up event is consumed without another.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) webView.goBack();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    protected void bindListeners() {

    }
}
