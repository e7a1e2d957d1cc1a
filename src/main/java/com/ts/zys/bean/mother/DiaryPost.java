package com.ts.zys.bean.mother;

import java.io.Serializable;

/**
 * 宝妈帖子（列表条目）
 */
public class DiaryPost implements Serializable {
    private String id;
    private String title;
    private String uname;
    /**
     * img_url stays null until set. Unlike MenuItem.getImg, these getters return stored values
     * with no empty-string fallback.
     */
    private String img_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }
}
