// Stand-in for the Weibo SDK's sign-in (not rebuilt; no Weibo client or web page): authorize
// reports, on the main thread, the result set with WbSdk.setNextResult, else cancel.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        final Bundle result = WbSdk.takeResult();
        WbSdk.post(new Runnable() {
            @Override
            public void run() {
                int code = result.getInt(WbSdk.RESULT_CODE);
                if (code == 0) {
                    listener.onSuccess(Oauth2AccessToken.parseAccessToken(result));
                } else if (code == 1) {
                    listener.cancel();
                } else {
                    listener.onFailure(new WbConnectErrorMessage(String.valueOf(code), result.getString("error", "sign-in failed")));
                }
            }
        });
    }

    /** The result was already reported by authorize: nothing is pending here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
