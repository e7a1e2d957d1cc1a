package com.ts.zys.bean.ask;

/**
 * 问医生的科室
 */
public class ClassItem {
    /**
     * This id is numeric, unlike the string ids in most other beans, and reads 0 until set.
     */
    private int id;
    private String name;
    private String imageUrl;
    /**
     * The link and the image address stay null until set.
     */
    private String link;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
