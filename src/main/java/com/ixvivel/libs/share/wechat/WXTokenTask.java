package com.ixvivel.libs.share.wechat;

import java.util.Map;

/**
 * 用授权 code 换 access_token、openid、unionid
 */
class WXTokenTask extends WXRequest {
    WXTokenTask(BaseWXEntryActivity activity, Map<String, String> params) {
        super(activity, "https://api.weixin.qq.com/sns/oauth2/access_token", params, 0);
    }
}
