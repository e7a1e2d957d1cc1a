package com.ts.zys.ui.tools;

import android.webkit.WebView;

import com.ts.zys.ui.jf.exchange.MainWebViewActivity$MainWebClient;

/** 功能工具网页的 WebViewClient：链接先交给页面的路由（zys://、tel:、sms:…），其余照常打开 */
class PageClient extends MainWebViewActivity$MainWebClient {
    private final TabToolsActivity page;

    PageClient(TabToolsActivity activity) {
        super(activity);
        this.page = activity;
    }

    /**
     * The page's router decides alone. Its return value replaces the base class handling.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return page.shouldInterceptUrl(view, url);
    }
}
