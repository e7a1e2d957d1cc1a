// Stand-in for the old, obfuscated Weibo SDK's sign-in handler (not rebuilt; no Weibo client or
// web page): a(listener) and authorize(listener) report, on the main thread, the result set with
// WbSdk.setNextResult, else cancel. The callers build it from either settings class.
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.a.c_2;

public class a_2 {

    public a_2(Activity activity, b authInfo) {
    }

    public a_2(Activity activity, com.sina.weibo.sdk.a.a_2 weiboAuth) {
    }

    public void a(c_2 listener) {
        authorize(listener);
    }

    public void authorize(final c_2 listener) {
        final Bundle result = WbSdk.takeResult();
        WbSdk.post(new Runnable() {
            @Override
            public void run() {
                int code = result.getInt(WbSdk.RESULT_CODE);
                if (code == 0) {
                    listener.onComplete(result);
                } else if (code == 1) {
                    listener.onCancel();
                } else {
                    listener.onWeiboException(new com.sina.weibo.sdk.c.c_2(result.getString("error", "sign-in failed")));
                }
            }
        });
    }

    /** The result was already reported by authorize: nothing is pending here. */
    public void a(int requestCode, int resultCode, Intent data) {
        authorizeCallBack(requestCode, resultCode, data);
    }

    /**
     * Empty here, unlike the SDK's, which reads the sign-in result from the activity result.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
