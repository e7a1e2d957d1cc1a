package com.ts.zys.ui.ask;

import com.sina.weibo.sdk.c.c_2;
import com.sina.weibo.sdk.net.g;
import com.ts.zys.utils.ToastUtils2;

/**
 * 点评后发到新浪微博的结果：成功或失败各提示一句
 */
class WeiboShareListener implements g {
    private final CommentOnTheDoctorActivity activity;

    WeiboShareListener(CommentOnTheDoctorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response) {
        // The flag is set only on success. The failure path leaves it unset.
        activity.sinaShareDone = true;
        ToastUtils2.show(activity.getApplicationContext(), "新浪微博分享成功");
    }

    @Override
    public void onWeiboException(c_2 e) {
        ToastUtils2.show(activity.getApplicationContext(), "新浪微博分享失败");
    }
}
