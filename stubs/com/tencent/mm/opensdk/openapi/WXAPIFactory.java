// Stand-in for the WeChat open SDK's factory (not rebuilt; no WeChat client). It holds the one
// test hook of the WeChat stand-in (old com.tencent.mm.sdk included): setNextResult sets how the
// next request sent to WeChat ends; with none set it ends in a cancel (a payment stays unpaid).
// Payments are answered to wxapi.WXPayEntryActivity, other requests to wxapi.WXEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {
    static final String COMMAND_TYPE = "_wxapi_command_type";
    static final String ERR_CODE = "_wxapi_baseresp_errcode";
    static final String AUTH_CODE = "_wxapi_sendauth_resp_token";
    static final String AUTH_STATE = "_wxapi_sendauth_resp_state";

    private static int nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    private static String nextCode;

    /**
     * appId and checkSignature are ignored here, though the SDK uses both.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI(context);
    }

    /**
     * Test hook: the next request sent to WeChat ends with this BaseResp.ErrCode; code is the
     * sign-in code a successful sign-in returns.
     */
    public static void setNextResult(int errCode, String code) {
        nextErrCode = errCode;
        nextCode = code;
    }

    /**
     * Answers a request as the WeChat client would: opens the app's wxapi.WXEntryActivity (for a
     * payment wxapi.WXPayEntryActivity) with
     * the pending result (else a cancel). False when the app has no such screen.
     */
    public static boolean answer(Context context, int type, String state) {
        Intent intent = new Intent().setClassName(context, context.getPackageName()
                + (type == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(COMMAND_TYPE, type)
                .putExtra(ERR_CODE, nextErrCode)
                .putExtra(AUTH_CODE, nextCode)
                .putExtra(AUTH_STATE, state);
        nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        nextCode = null;
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
