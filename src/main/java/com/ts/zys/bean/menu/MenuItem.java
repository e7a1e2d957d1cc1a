package com.ts.zys.bean.menu;

import java.io.Serializable;

/**
 * 菜单项：名称、图标（网址或本地图标名）、链接、是否需要登录；网页右上角菜单把链接放在areaId
 */
public class MenuItem implements Serializable {
    private String name;
    private String img;
    private String link;
    /**
     * It is false unless set, so by default an item does not need login.
     */
    private boolean check_user;
    private String areaId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        // Returns an empty string in place of null, so callers can use the image name without a
        // null check.
        return img == null ? "" : img;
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

    public boolean isCheck_user() {
        return check_user;
    }

    public void setCheck_user(boolean check_user) {
        this.check_user = check_user;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
