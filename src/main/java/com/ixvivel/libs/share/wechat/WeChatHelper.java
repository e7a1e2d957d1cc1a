package com.ixvivel.libs.share.wechat;

import android.app.Activity;

import com.ixvivel.libs.share.ShareConfig;
import com.ixvivel.libs.tools.ApkInstaller;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信客户端：是否安装，及注册过 appid 的 IWXAPI
 */
public class WeChatHelper {
    private final Activity activity;

    public WeChatHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean isInstall() {
        return ApkInstaller.isClientAvailable(activity, "com.tencent.mm");
    }

    public IWXAPI getApi() {
        String appId = ShareConfig.getInstance(activity.getApplication()).getWXAppid();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        api.registerApp(appId);
        return api;
    }
}
