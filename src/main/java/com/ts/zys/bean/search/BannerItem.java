package com.ts.zys.bean.search;

/** 旧版“我的”页的横幅：标题、图标、链接 */
public class BannerItem {
    /**
     * All three fields stay null until their setters run.
     */
    private String title;
    private String logo;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
}
