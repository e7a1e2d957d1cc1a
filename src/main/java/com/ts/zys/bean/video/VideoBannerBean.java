package com.ts.zys.bean.video;

/**
 * 视频首页轮播图
 */
public class VideoBannerBean {

    /**
     * Not Serializable, unlike VideoBean, so it cannot go into an Intent extra as a Serializable.
     */
    private String images_url;
    private String link;
    private String title;

    public String getImages_url() {
        return images_url;
    }

    public void setImages_url(String images_url) {
        this.images_url = images_url;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
