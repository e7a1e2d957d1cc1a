package com.ixvivel.libs.share.callback;

/**
 * 分享（及微信授权）结果回调：分享页通过 getInstance() 回报；调用方用 register 换成自己的回调
 */
public class ShareCallback {
    /**
     * Process-wide. register swaps it, so later getInstance() calls see the new callback.
     */
    private static ShareCallback instance = new ShareCallback();

    public static ShareCallback getInstance() {
        return instance;
    }

    /** 之后的结果交给 callback */
    public static void register(ShareCallback callback) {
        instance = callback == null ? new ShareCallback() : callback;
    }

    private ShareCallback2 listener;

    /** 分享结果另交给 listener */
    public void setShareCallBackListener(ShareCallback2 listener) {
        this.listener = listener;
    }

    public void CallBackSucceed() {
        if (listener != null) {
            listener.onShareSuccess();
        }
    }

    public void CallBackErr() {
        if (listener != null) {
            // A failure is reported with both arguments null.
            listener.onShareFail(null, null);
        }
    }
}
