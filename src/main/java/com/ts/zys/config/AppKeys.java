package com.ts.zys.config;

/**
 * 第三方平台的应用标识
 */
public class AppKeys {
    /** QQ互联 appid */
    public static final String QQ_APP_ID = "100000000";
    /** QQ登录授权范围 */
    public static final String QQ_SCOPE = "all";
}
