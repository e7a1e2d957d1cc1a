package com.ts.zys.ui.search;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * 旧版网页中的下载交给浏览器
 */
class PageDownloadListener implements DownloadListener {
    private final SearchWebViewActivity page;

    PageDownloadListener(SearchWebViewActivity page) {
        this.page = page;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        // All other download details are ignored. If no app handles ACTION_VIEW for the URL,
        // startActivity throws.
        page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
