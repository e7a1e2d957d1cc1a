// Stand-in for the Weibo SDK's share API (not rebuilt): no Weibo client is installed, so callers
// take the web path. A request reports to the activity, when it is a response handler, the result
// set with WbSdk.setNextResult, else cancel; a sign-in that the result carries a token for
// ("access_token") reaches the auth listener first. handleWeiboResponse reads a result code
// from an intent as the client would send it.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

class WeiboShareAPIImpl implements f {

    @Override
    public boolean registerApp() {
        return true;
    }

    @Override
    public boolean isWeiboAppInstalled() {
        return false;
    }

    @Override
    public boolean isWeiboAppSupportAPI() {
        return false;
    }

    @Override
    public int getWeiboAppSupportAPI() {
        return -1;
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        BaseResponse response = read(intent, new BaseResponse());
        if (response == null || handler == null) {
            return false;
        }
        handler.onResponse(response);
        return true;
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, e_2.b_2 handler) {
        c_2 response = read(intent, new c_2());
        if (response == null || handler == null) {
            return false;
        }
        handler.onResponse(response);
        return true;
    }

    private static <T extends BaseResponse> T read(Intent intent, T response) {
        if (intent == null || !intent.hasExtra(WbSdk.RESULT_CODE)) {
            return null;
        }
        response.b = intent.getIntExtra(WbSdk.RESULT_CODE, 2);
        response.c = intent.getStringExtra("error");
        return response;
    }

    @Override
    public boolean sendRequest(Activity activity, BaseRequest request) {
        report(activity, WbSdk.takeResult(), null);
        return true;
    }

    @Override
    public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
            com.sina.weibo.sdk.a.c_2 authListener) {
        report(activity, WbSdk.takeResult(), authListener);
        return true;
    }

    @Override
    public boolean sendRequest(Activity activity, BaseRequest request, com.sina.weibo.sdk.a.a_2 weiboAuth,
            String token, com.sina.weibo.sdk.a.c_2 authListener) {
        report(activity, WbSdk.takeResult(), authListener);
        return true;
    }

    private void report(final Activity activity, final Bundle result, final com.sina.weibo.sdk.a.c_2 authListener) {
        WbSdk.post(new Runnable() {
            @Override
            public void run() {
                if (authListener != null && result.getInt(WbSdk.RESULT_CODE) == 0
                        && !TextUtils.isEmpty(result.getString("access_token"))) {
                    authListener.onComplete(result);
                }
                Intent answer = new Intent().putExtras(result);
                if (activity instanceof IWeiboHandler.Response) {
                    handleWeiboResponse(answer, (IWeiboHandler.Response) activity);
                } else if (activity instanceof e_2.b_2) {
                    handleWeiboResponse(answer, (e_2.b_2) activity);
                }
            }
        });
    }
}
