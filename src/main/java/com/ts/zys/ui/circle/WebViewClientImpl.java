package com.ts.zys.ui.circle;

import android.webkit.WebView;

import com.ts.zys.ui.jf.exchange.MainWebViewActivity$MainWebClient;

/** 同病相连网页的 WebViewClient：链接先交给页面的路由（zys://、tel:、sms:…），其余照常打开 */
class WebViewClientImpl extends MainWebViewActivity$MainWebClient {
    private final TabCircleActivity page;

    WebViewClientImpl(TabCircleActivity activity) {
        // The parent client is built with the same activity.
        super(activity);
        this.page = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The page's routing decides every URL. false lets the WebView load the URL itself, and
        // the parent's own override is not called.
        return page.shouldInterceptUrl(view, url);
    }
}
