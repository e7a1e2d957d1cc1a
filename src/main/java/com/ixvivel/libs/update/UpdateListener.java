package com.ixvivel.libs.update;

/**
 * 下载完成的通知
 */
public interface UpdateListener {
    /**
     * Called on the downloading thread, never after a failure.
     */
    void onDownFinished();
}
