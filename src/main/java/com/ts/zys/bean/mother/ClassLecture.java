package com.ts.zys.bean.mother;

import java.io.Serializable;

/**
 * 学习课堂的一节课（abaoma/classroom 的 list）；class_id 为空时是网页
 */
public class ClassLecture implements Serializable {
    /**
     * id and class_id are separate values, and neither one is derived from the other.
     */
    private String id;
    private String class_id;
    private String title;
    private String img_url;
    /**
     * It stays null until set. Nothing here makes url present when class_id is empty; that rule
     * lives only in the class comment.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
