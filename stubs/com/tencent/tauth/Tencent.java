// Stand-in for the QQ open SDK (not rebuilt; no QQ client or server). The session the app sets is
// kept for the app id, as the SDK keeps it. Sign-in, share and user-info queries report, on the
// main thread, the result a test set with setNextResult (one static hook for the QQ stand-in),
// else cancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private static Tencent instance;
    private static Object nextResult;
    private static boolean resultSet;

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !instance.token.getAppId().equals(appId)) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    /**
     * Test hook: the next sign-in, share or user-info query ends with this result: a JSONObject
     * (or any response) for onComplete, a UiError for onError, null for onCancel.
     */
    public static void setNextResult(Object result) {
        nextResult = result;
        resultSet = true;
    }

    /** Hands the pending result (else a cancel) to the listener on the main thread. */
    public static void report(final IUiListener listener) {
        final Object result = resultSet ? nextResult : null;
        nextResult = null;
        resultSet = false;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof UiError) {
                    listener.onError((UiError) result);
                } else if (result != null) {
                    listener.onComplete(result);
                } else {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Reports at once here; in the SDK the result arrives through onActivityResultData after the
     * QQ screen returns.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        report(listener);
        return 0;
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        report(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        report(listener);
    }

    /** Results are reported by the calls themselves: nothing is pending here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return token;
    }
}
