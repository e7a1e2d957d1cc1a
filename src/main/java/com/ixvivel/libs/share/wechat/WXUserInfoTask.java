package com.ixvivel.libs.share.wechat;

import java.util.Map;

/**
 * 用 access_token、openid 取微信用户资料
 */
class WXUserInfoTask extends WXRequest {
    WXUserInfoTask(BaseWXEntryActivity activity, Map<String, String> params) {
        super(activity, "https://api.weixin.qq.com/sns/userinfo", params, 1);
    }
}
