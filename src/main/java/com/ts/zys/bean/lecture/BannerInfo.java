package com.ts.zys.bean.lecture;

/**
 * 讲座首页的轮播图：图片和点击打开的链接
 */
public class BannerInfo {

    /**
     * All three fields stay null until set, so check img_url and link before loading or opening.
     */
    private String title;
    private String img_url;
    private String link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
