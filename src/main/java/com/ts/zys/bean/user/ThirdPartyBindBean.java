package com.ts.zys.bean.user;

/**
 * 绑定QQ或微信的结果：platform 为 qq 或 wechat
 */
public class ThirdPartyBindBean {
    /**
     * Compare with "qq" or "wechat" using equals; other values match neither.
     */
    private String platform;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
