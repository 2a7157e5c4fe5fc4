/*
 * Shows the "url" extra in a WebView, with the "title" extra above it, and turns on JavaScript and
 * DOM storage. Back steps through the page history before it leaves the screen.
 * BaseActivity.handleAuthRequest also opens this screen for Taobao authorisation.
 */
package com.calritor.daili.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.calritor.daili.R;

/**
 * 网页：显示 url 与 title
 */
public class WebActivity extends BaseActivity {
    private WebView webView;
    private TextView titleText;
    private ImageView finishImage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        webView = findViewById(R.id.activity_web_wv);
        titleText = findViewById(R.id.activity_web_title);
        finishImage = findViewById(R.id.activity_web_finish);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    protected void initData() {
        titleText.setText(getIntent().getStringExtra("title"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps tapped links inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void bindListeners() {
        finishImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_web_finish) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes one page back in the WebView history while there is one; only on the first
        // page does it close the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
