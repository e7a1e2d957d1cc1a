package com.ts.zys.bean.findhealth;

import java.io.Serializable;

/**
 * 推广图（广告位）
 */
public class TgItem implements Serializable {
    /**
     * Serializable with no serialVersionUID. Field changes break copies serialized before them.
     */
    private String name;
    private String img;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
