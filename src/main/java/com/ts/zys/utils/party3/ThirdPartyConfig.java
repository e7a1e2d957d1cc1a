package com.ts.zys.utils.party3;

/**
 * 第三方平台的设置与登录状态（QQ、新浪微博）
 */
public class ThirdPartyConfig {
    /** QQ 的 app id，为空时由调用者从资源读取 */
    public static String qqAppId = "";
    /** QQ 登录的过期时间，大于 0 表示已登录过 */
    public static long qqExpireTime = 0;
    /**
     * Set by the QQ login listener. An empty value means no QQ login.
     */
    public static String qqOpenId = "";
    /** 新浪微博 app key */
    public static String sinaAppKey = "YOUR_WEIBO_APP_KEY";

    /** 登录方式：0 帐号，1 QQ，2 新浪微博，4 微信 */
    public static int loginType = 0;

    /**
     * Only a non-empty openid counts here. The expiry time is not consulted.
     */
    public static boolean isQqLoggedIn() {
        return qqOpenId != null && qqOpenId.length() > 0;
    }

    /** 旧版第三方登录当前授权的新浪 openid、昵称（新浪、QQ）、新浪 uid，QQ 的 token */
    public static String openId;
    public static String openName;
    public static String openUid;
    public static String accessToken;
    public static String sinaClientSecret;
    /** 分享的话题标题，按调用者传来的 titleId 取 */
    public static String[] titles = {"健康话题"};
    /** 微信 app id */
    public static final String WX_APP_ID = "wx_app_id";
}
