package com.ts.zys.bean.findhealth;

import java.io.Serializable;

/**
 * 科普文章
 */
public class ScienceArticle implements Serializable {
    /**
     * Serializable without a serialVersionUID. Any field change alters the computed id, so
     * instances saved before the change fail to deserialize.
     */
    private String id;
    private String title;
    private String img;
    private String url;
    private String desc;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
