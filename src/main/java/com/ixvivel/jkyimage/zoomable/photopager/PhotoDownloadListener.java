package com.ixvivel.jkyimage.zoomable.photopager;

/**
 * 图片查看页保存图片的结果
 */
public interface PhotoDownloadListener {
    /**
     * path is the absolute path of the saved file.
     */
    void onDownloadSuccess(String path);

    void onDownloadError();
}
