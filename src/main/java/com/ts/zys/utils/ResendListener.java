package com.ts.zys.utils;

/** 发送失败的消息被点击重发 */
public interface ResendListener {
    /**
     * message is the failed message that was tapped; its type is left to the caller.
     */
    void onResendRequested(Object message);
}
