package com.ts.zys.service;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.ts.zys.bean.mine.AppVersionInfo;

/**
 * 版本检测的回复：服务器版本比本机新时打开升级对话框
 */
final class VersionCallback extends ServiceCallback {

    VersionCallback(CheckNewVersionService service) {
        super(service);
    }

    @Override
    void handle(String data) {
        CheckNewVersionService s = (CheckNewVersionService) service;
        s.versionInfo = JSONObject.parseObject(data, AppVersionInfo.class);
        // Only a strictly newer version opens the dialog. If the local code cannot be read it is
        // 0, so any positive server version counts as newer.
        if (s.versionInfo != null && s.versionInfo.getVersion() > versionCode()) {
            Intent intent = new Intent().setClassName(s, "com.ts.zys.ui.mine.UpdateDialogActivity");
            intent.putExtra("version", s.versionInfo);
            // Required because a Service has no task of its own to start an activity in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            s.startActivity(intent);
        }
    }

    private int versionCode() {
        try {
            return service.getPackageManager().getPackageInfo(service.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
