package com.ts.zys.utils.party3.wx;

import android.view.View;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ts.zys.R;
import com.ts.zys.utils.party3.ThirdPartyConfig;

/**
 * 上次授权的微信帐号：继续授权则用它登录，切换帐号则重新请求微信授权并关闭页面
 */
class LoginSwitchListener implements View.OnClickListener {

    private final TencentWXUtilActivity activity;

    LoginSwitchListener(TencentWXUtilActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_prompt_btn_ok) {
            activity.syncAccountByWeixin();
        } else {
            // Switching sends a fresh WeChat authorization request and finishes this page without
            // waiting for a reply.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // WeChat returns this state in its auth response, so the receiver can match the
            // request.
            req.state = "look_doctor_login";
            WXAPIFactory.createWXAPI(activity, ThirdPartyConfig.WX_APP_ID, false).sendReq(req);
            activity.finish();
        }
    }
}
