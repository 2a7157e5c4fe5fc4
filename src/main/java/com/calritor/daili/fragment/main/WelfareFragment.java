/*
 * Inflates a layout holding a WebView, turns on JavaScript and sets a client whose
 * shouldOverrideUrlLoading returns false, so the view loads each navigation itself.
 */
package com.calritor.daili.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calritor.daili.R;

public class WelfareFragment extends BaseFragment {
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_welfare, null);
        initWebView();
        return rootView;
    }


    private void initWebView() {
        WebView webview = (WebView) rootView.findViewById(R.id.fragment_welfare_wv);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false makes the WebView load the request in place instead of passing
                // it to another app.
                return false;
            }
        });
    }
}
