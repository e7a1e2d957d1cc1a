package com.ts.zys.utils.party3.sina;

import com.ts.zys.utils.ToastUtils2;

/**
 * 发微博的结果：成功关闭页面，失败可再发
 */
class ShareRequestListener implements com.sina.weibo.sdk.net.g {

    private final SinaWeiboShareActivity activity;

    ShareRequestListener(SinaWeiboShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response) {
        activity.dismissLoading();
        ToastUtils2.showShort(activity.getApplicationContext(), "分享成功");
        activity.finish();
    }

    @Override
    public void onWeiboException(com.sina.weibo.sdk.c.c_2 e) {
        // Clearing the in-flight flag lets the user send again. On success it stays set because
        // the page finishes.
        activity.requestingFlags[0] = false;
        activity.dismissLoading();
        ToastUtils2.showShort(activity.getApplicationContext(), "分享失败，请重试");
    }
}
