package com.ixvivel.libs.share;

import android.content.Context;

/**
 * 分享与第三方登录的平台参数，取自应用的字符串资源（share_sina_appid、share_sina_redirect_url、
 * share_sina_scope、share_wx_appid、share_wx_appsecret、app_name）
 */
public class ShareConfig {
    private static ShareConfig instance;
    private final Context application;

    private ShareConfig(Context application) {
        this.application = application;
    }

    public static synchronized ShareConfig getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Rebuilt when called with a different application context, so it never holds an earlier
        // one.
        if (instance == null || instance.application != application) {
            instance = new ShareConfig(application);
        }
        return instance;
    }

    private String value(String name) {
        int id = application.getResources().getIdentifier(name, "string", application.getPackageName());
        // A missing resource gives an empty string instead of an exception.
        return id == 0 ? "" : application.getString(id);
    }

    public String getSinaAppid() {
        return value("share_sina_appid");
    }

    public String getSinaRedirectURL() {
        return value("share_sina_redirect_url");
    }

    public String getSinaScope() {
        return value("share_sina_scope");
    }

    public String getWXAppid() {
        return value("share_wx_appid");
    }

    public String getWXAppsecret() {
        return value("share_wx_appsecret");
    }

    public String getAppName() {
        return value("app_name");
    }
}
