package com.ts.zys.ui.tools;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** 功能工具网页：页面标题显示在标题栏；网页选文件时打开系统选择，选中的文件交回网页 */
class ChromeClient extends WebChromeClient {
    private final TabToolsActivity activity;
    /**
     * Holds the page's pending callback between opening the chooser and the activity result.
     */
    private ValueCallback<Uri> uploadMessage;

    ChromeClient(TabToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.setTitleText(title);
    }

    /**
     * Wraps the single-Uri callback. A null result (nothing picked) is passed on as null, not as
     * an empty array. Returning true means this code must answer filePathCallback.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
            }
        }, null, null);
        return true;
    }

    /**
     * Opens a chooser for images only, with request code 1. The activity result must come back
     * through onFileSelected.
     */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        uploadMessage = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), 1);
    }

    ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    /**
     * Hands the picked file to the page, then clears the callback so it is answered once.
     */
    void onFileSelected(Uri uri, String path) {
        uploadMessage.onReceiveValue(uri);
        uploadMessage = null;
    }
}
