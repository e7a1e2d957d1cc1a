package com.ts.zys.ui.search;

import android.webkit.WebView;

import com.ts.zys.ui.jf.exchange.MainWebViewActivity$MainWebClient;

/**
 * 旧版网页的 WebViewClient：zys:// 等链接交给页面的路由，加载完记下地址和标题（收藏时用）
 */
class PageWebViewClient extends MainWebViewActivity$MainWebClient {
    private final SearchWebViewActivity page;

    PageWebViewClient(SearchWebViewActivity page) {
        super(page);
        this.page = page;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation goes through the page's router. Returning true means the WebView does
        // not load the url itself.
        return page.shouldInterceptUrl(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The superclass runs first, and then the finished url and title are recorded for saving.
        super.onPageFinished(view, url);
        page.pageUrl = url;
        page.pageTitle = view.getTitle();
    }
}
