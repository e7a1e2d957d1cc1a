// Stand-in for the Weibo SDK's share handler (not rebuilt; no Weibo client): shareMessage reports
// to the activity, when it is a WbShareCallback, the result set with WbSdk.setNextResult, else
// cancel; doResultIntent reads a result code from an intent as the client would send it.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        final Intent answer = new Intent().putExtras(WbSdk.takeResult());
        if (activity instanceof WbShareCallback) {
            WbSdk.post(new Runnable() {
                @Override
                public void run() {
                    doResultIntent(answer, (WbShareCallback) activity);
                }
            });
        }
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || callback == null || !data.hasExtra(WbSdk.RESULT_CODE)) {
            return;
        }
        switch (data.getIntExtra(WbSdk.RESULT_CODE, -1)) {
        case 0:
            callback.onWbShareSuccess();
            break;
        case 1:
            callback.onWbShareCancel();
            break;
        default:
            callback.onWbShareFail();
            break;
        }
    }
}
