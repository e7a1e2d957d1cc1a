/*
 * Asks the server for version info once on create and leaves the reply to versionCallback. It
 * sends the app id, the device model, OS and SDK versions, and the distribution channel.
 */
package com.ts.zys.service;

import com.lzy.okgo.model.HttpParams;
import com.ixvivel.http.HttpClient2;
import com.ixvivel.http.callback.ResponseCallback;
import com.ixvivel.libs.tools.ChannelUtil;
import com.ixvivel.libs.tools.DeviceUtil;
import com.ts.zys.bean.mine.AppVersionInfo;

/**
 * 检查升级
 */
public class CheckNewVersionService extends BaseService {

    private final String tag = "CheckNewVersionService";
    private ResponseCallback versionCallback = new VersionCallback(this);
    AppVersionInfo versionInfo;

    @Override public void onCreate() {
        super.onCreate();
        HttpParams params = new HttpParams();
        params.put("app", "zys_apk");
        // Device details are optional: if DeviceUtil throws, the app id and channel are still
        // sent.
        try {
            params.put("model",DeviceUtil.getInstance(this).model+"");
            params.put("osversion",DeviceUtil.getInstance(this).osVersion+"");
            params.put("sdkversion",DeviceUtil.getInstance(this).sdkVersion+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("channel", ChannelUtil.getUmengChanel(getApplicationContext()));
        HttpClient2.get("https://api.example/check_version", params, 0, versionCallback);
    }
}
