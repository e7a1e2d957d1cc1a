// Stand-in for the WeChat open SDK's API (not rebuilt; no WeChat client; a class here, an
// interface in the SDK). sendReq answers as the client would: it opens the app's
// <package>.wxapi.WXEntryActivity with the result a test set with WXAPIFactory.setNextResult,
// else a cancel; handleIntent reads that answer and hands it to the handler.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class IWXAPI {
    private final Context context;

    IWXAPI(Context context) {
        this.context = context;
    }

    public boolean registerApp(String appId) {
        return true;
    }

    public boolean sendReq(BaseReq req) {
        String state = req instanceof SendAuth.Req ? ((SendAuth.Req) req).state : null;
        return WXAPIFactory.answer(context, req.getType(), state);
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(WXAPIFactory.COMMAND_TYPE)) {
            return false;
        }
        final int type = intent.getIntExtra(WXAPIFactory.COMMAND_TYPE, 0);
        BaseResp resp;
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(WXAPIFactory.AUTH_CODE);
            auth.state = intent.getStringExtra(WXAPIFactory.AUTH_STATE);
            resp = auth;
        } else {
            // Other answers, payments included, come as a bare BaseResp here, where the SDK hands
            // over its own response class.
            resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
        }
        resp.errCode = intent.getIntExtra(WXAPIFactory.ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        handler.onResp(resp);
        return true;
    }
}
