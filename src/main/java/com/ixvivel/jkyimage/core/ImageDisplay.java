package com.ixvivel.jkyimage.core;

import android.net.Uri;

import com.ixvivel.jkyimage.download.DownloadCallback;

/**
 * 图片显示：网络地址、本地文件、资源、assets 和 base64。
 */
public interface ImageDisplay extends DownloadCallback.DownloadTarget {
    /**
     * ImageDisplay extends DownloadTarget, so every view that displays an image can also save it.
     */
    void display(Uri uri);

    void display(String url);

    void displayRes(int res);

    void displayAssets(String asset);

    void displayFile(String file);

    void displayBase64(String base64);
}
