// Stand-in for the Weibo SDK's share callback (not rebuilt): told the share's end.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
