// Stand-in for the old WeChat SDK's API (not rebuilt; no WeChat client; a class here): sendReq
// answers as the open SDK stand-in does (WXEntryActivity with the result a test set with
// com.tencent.mm.opensdk.openapi.WXAPIFactory.setNextResult, else a cancel).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class IWXAPI {
    private final Context context;

    IWXAPI(Context context) {
        this.context = context;
    }

    public boolean sendReq(BaseReq req) {
        String state = req instanceof SendAuth.Req ? ((SendAuth.Req) req).state : null;
        return com.tencent.mm.opensdk.openapi.WXAPIFactory.answer(context, req.getType(), state);
    }
}
