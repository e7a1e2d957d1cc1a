package com.ts.zys.bean;

import java.io.Serializable;

/**
 * 弹窗广告
 */
public class AdInfo implements Serializable {
    /**
     * Serializable, so every field must stay a serializable type for this object to be written
     * out.
     */
    private String img;
    private String link;
    private String title;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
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
