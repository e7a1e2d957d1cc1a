// Stand-in for the Weibo SDK's entry class (sign-in and share are not rebuilt; no Weibo client or
// server is reached). It also holds the one test hook of the whole Weibo stand-in, old obfuscated
// form included: every sign-in, share or API request takes the next result set with
// setNextResult, and reports cancel (sign-in, share) or failure (requests) when none was set.
package com.sina.weibo.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    /** Result code, as the Weibo client returns it in this extra: 0 ok, 1 cancel, 2 failure. */
    public static final String RESULT_CODE = "_weibo_resp_errcode";

    private static Bundle nextResult;

    /**
     * Does nothing here; the Weibo SDK's install sets the SDK up with the AuthInfo.
     */
    public static void install(Context context, AuthInfo authInfo) {
    }

    /**
     * Test hook: the next sign-in, share or request ends with this code (0 ok, 1 cancel,
     * 2 failure). For a sign-in, values holds the token keys ("uid", "access_token",
     * "expires_in", "refresh_token"); for an API request, "response" holds the reply text.
     */
    public static void setNextResult(int code, Bundle values) {
        nextResult = values == null ? new Bundle() : new Bundle(values);
        nextResult.putInt(RESULT_CODE, code);
    }

    /** Takes the pending result (values and code), or a cancel when none was set. */
    public static Bundle takeResult() {
        Bundle result = nextResult;
        nextResult = null;
        if (result == null) {
            result = new Bundle();
            result.putInt(RESULT_CODE, 1);
        }
        return result;
    }

    /** Reports on the main thread, later, as the client's answer would come. */
    public static void post(Runnable report) {
        new Handler(Looper.getMainLooper()).post(report);
    }
}
