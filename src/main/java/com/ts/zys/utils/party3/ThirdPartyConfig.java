package com.ts.zys.utils.party3;

/**
 * 第三方平台的设置与登录状态（QQ、新浪微博）
 */
public class ThirdPartyConfig {
    /** QQ 的 app id，为空时由调用者从资源读取 */
    public static String qqAppId = "";
    /** QQ 登录的过期时间，大于 0 表示已登录过 */
    public static long qqExpireTime = 0;
    public static String qqOpenId = "";
    /** 新浪微博 app key */
    public static String sinaAppKey = "YOUR_WEIBO_APP_KEY";

    /** 登录方式：0 帐号，1 QQ，2 新浪微博，4 微信 */
    public static int loginType = 0;

    public static boolean isQqLoggedIn() {
        return qqOpenId != null && qqOpenId.length() > 0;
    }
}
