package com.ts.zys.bean.discover;

/**
 * 服务号底部菜单的子菜单项
 */
public class SubMenuItem {

    /**
     * All four fields stay null until set. Nothing here checks that type agrees with whether key
     * or url is filled.
     */
    private String name;
    private String type;
    private String key;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
