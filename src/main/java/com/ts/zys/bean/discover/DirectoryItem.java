package com.ts.zys.bean.discover;

/**
 * 发现栏目中的一项：名称、链接、图标（网络图片或本地默认图标），是否需要登录、定位，是否最后一项
 */
public class DirectoryItem {

    private String name;
    private String link;
    /**
     * img is the network icon, and defaultImg is the local fallback. defaultImg reads 0 when
     * unset, and 0 is not a valid Android resource id.
     */
    private String img;
    private int defaultImg;
    private boolean check_user;
    private boolean location;
    /**
     * This is not derived from the item's position. Whoever builds the list must set it.
     */
    private boolean last;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getDefaultImg() {
        return defaultImg;
    }

    public void setDefaultImg(int defaultImg) {
        this.defaultImg = defaultImg;
    }

    public boolean isCheck_user() {
        return check_user;
    }

    public void setCheck_user(boolean check_user) {
        this.check_user = check_user;
    }

    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
