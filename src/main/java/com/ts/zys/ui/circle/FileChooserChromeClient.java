package com.ts.zys.ui.circle;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** 同病相连网页：页面标题显示在标题栏；网页选文件时打开系统选择，选中的文件交回网页 */
class FileChooserChromeClient extends WebChromeClient {
    private final TabCircleActivity activity;
    /**
     * Pending single-file callback. It is set when the chooser opens and cleared once a result is
     * passed back.
     */
    private ValueCallback<Uri> uploadMessage;

    FileChooserChromeClient(TabCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.setTitleText(title);
    }

    /**
     * Not an override. Older WebViews find this method by its name. acceptType and capture are
     * ignored, and only images are offered.
     */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        uploadMessage = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 1. The activity's result handling must hand the pick back through
        // onFileChosen.
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), 1);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                // One picked file becomes a one-item array; no pick becomes null, which the
                // WebView takes as a cancel.
                filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
            }
        }, "", "");
        // true: this client takes over and will answer filePathCallback.
        return true;
    }

    ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    void onFileChosen(Uri uri, String path) {
        // Only the Uri goes back to the page; path is not used. The callback answers once and is
        // then dropped.
        uploadMessage.onReceiveValue(uri);
        uploadMessage = null;
    }
}
