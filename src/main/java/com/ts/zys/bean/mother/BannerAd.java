package com.ts.zys.bean.mother;

import java.io.Serializable;

/**
 * 宝妈圈广告栏
 */
public class BannerAd implements Serializable {
    /**
     * All three fields stay null until set. The setters store values as given, without checks.
     */
    private String img;
    private String gotourl;
    private String title;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getGotourl() {
        return gotourl;
    }

    public void setGotourl(String gotourl) {
        this.gotourl = gotourl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
