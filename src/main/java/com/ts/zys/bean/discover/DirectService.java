package com.ts.zys.bean.discover;

/**
 * 服务号（我的服务、全部服务列表的一项）
 */
public class DirectService {

    /**
     * All fields are plain text that stay null until set. The type is a string, not an enum.
     */
    private String openid;
    private String type;
    private String name;
    private String description;
    private String face;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }
}
