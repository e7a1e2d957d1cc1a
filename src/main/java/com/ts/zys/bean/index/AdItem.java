package com.ts.zys.bean.index;

/**
 * 搜索广告（soadslist 的 adslist 数组的一项）
 */
public class AdItem {
    /**
     * All fields stay null until set. links is one String, and the class neither splits nor checks
     * it.
     */
    private String img;
    private String links;
    private String title;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
