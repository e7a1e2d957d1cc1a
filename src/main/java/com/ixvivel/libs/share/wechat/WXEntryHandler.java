package com.ixvivel.libs.share.wechat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 把微信接口的应答（what = 请求类型，obj = json）交回页面解析
 */
class WXEntryHandler extends Handler {
    private final BaseWXEntryActivity activity;

    WXEntryHandler(BaseWXEntryActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.parserJson((String) msg.obj, msg.what);
    }
}
