package com.ts.zys.ui.jf.exchange;

import com.sina.weibo.sdk.c.c_2;
import com.sina.weibo.sdk.net.g;
import com.ts.zys.utils.ToastUtils2;

/** 兑换话费后发到新浪微博的结果 */
class SinaShareListener implements g {
    private final ExchangeGiftActivity activity;

    SinaShareListener(ExchangeGiftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response) {
        // Only success sets shareSucceeded. A Weibo exception leaves it unchanged, so an earlier
        // success still counts.
        activity.shareSucceeded = true;
        ToastUtils2.show(activity.getApplicationContext(), "新浪微博分享成功");
    }

    @Override
    public void onWeiboException(c_2 e) {
        ToastUtils2.show(activity.getApplicationContext(), "新浪微博分享失败");
    }
}
