package com.ts.zys.bean.search;

/**
 * 旧版首页的推荐条：图片、链接、是否需要登录、是否显示“新”标记
 */
public class Banner {
    private String indexId;
    private String logo;
    private String url;
    /**
     * needLogin and newFlag are 0 until set. indexId, logo and url stay null until set.
     */
    private int needLogin;
    private int newFlag;

    public String getIndexId() {
        return indexId;
    }

    public void setIndexId(String indexId) {
        this.indexId = indexId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public int getNewFlag() {
        return newFlag;
    }

    public void setNewFlag(int newFlag) {
        this.newFlag = newFlag;
    }
}
