package com.ts.zys.bean.discover;

/**
 * 服务号底部菜单项；subs 为子菜单的 JSON，解析后放在 subList
 */
public class MenuItem {

    private String name;
    private String type;
    private String key;
    private String url;
    /**
     * setSubs does not parse the JSON. subList stays unchanged until setSubList is called, so the
     * two can disagree.
     */
    private String subs;
    /**
     * Stays null until setSubList is called.
     */
    private java.util.List<SubMenuItem> subList;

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

    public String getSubs() {
        return subs;
    }

    public void setSubs(String subs) {
        this.subs = subs;
    }

    public java.util.List<SubMenuItem> getSubList() {
        return subList;
    }

    public void setSubList(java.util.List<SubMenuItem> subList) {
        this.subList = subList;
    }
}
