package com.ixvivel.jkyimage.download;

/**
 * 保存图片的回调：getFilePath 给出保存位置，保存后 onSuccess(路径)，失败 onError。
 */
public interface DownloadCallback {
    /**
     * Asked once per save, before anything is written.
     */
    String getFilePath();

    void onSuccess(String path);

    void onError();

    /** 能把当前图片保存下来的视图。 */
    interface DownloadTarget {
        /**
         * Writes the current image to callback.getFilePath() and reports through the callback.
         */
        void download(DownloadCallback callback);
    }
}
