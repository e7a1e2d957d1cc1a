package com.ts.zys.ui.search;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 旧版网页的 WebChromeClient：网页标题、全屏视频、选择图片上传（请求码 10）
 */
class PageChromeClient extends WebChromeClient {
    private final SearchWebViewActivity page;
    View customView;
    private CustomViewCallback customViewCallback;
    private ValueCallback<Uri[]> fileCallback;

    PageChromeClient(SearchWebViewActivity page) {
        this.page = page;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // A title passed in the intent takes precedence. The web page title is used only when that
        // extra is missing or empty.
        if (TextUtils.isEmpty(page.getIntent().getStringExtra("title"))) {
            page.setTitleText(title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The callback is kept so that hiding can tell the WebView the custom view is gone.
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) page.getWindow().getDecorView()).addView(view);
    }

    @Override
    public void onHideCustomView() {
        // This guards against a hide without a prior show, when no callback has been stored.
        if (customView != null) {
            ((ViewGroup) page.getWindow().getDecorView()).removeView(customView);
            customView = null;
            customViewCallback.onCustomViewHidden();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
            FileChooserParams params) {
        // Only one callback is pending, and a new chooser request replaces the old one. The result
        // must come back through request code 10 to onFileChosen.
        fileCallback = callback;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");
        page.startActivityForResult(Intent.createChooser(pick, "请选择"), 10);
        return true;
    }

    ValueCallback<Uri[]> getFileCallback() {
        return fileCallback;
    }

    void onFileChosen(Uri uri, String filePath) {
        // A null uri passes null, which tells the WebView the choice was cancelled. The callback
        // is then cleared so it is answered only once.
        fileCallback.onReceiveValue(uri == null ? null : new Uri[] {uri});
        fileCallback = null;
    }
}
