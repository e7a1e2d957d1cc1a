package com.ts.zys.bean.findhealth;

import java.io.Serializable;

/**
 * 健康工具
 */
public class HealthTool implements Serializable {
    /**
     * Serializable without a serialVersionUID. Adding, removing or retyping a field changes the
     * computed id, so copies serialized earlier fail to read back.
     */
    private String id;
    private String name;
    private String img;
    private String link;
    /**
     * type_weight reads 0 until set.
     */
    private int type_weight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getType_weight() {
        return type_weight;
    }

    public void setType_weight(int type_weight) {
        this.type_weight = type_weight;
    }
}
