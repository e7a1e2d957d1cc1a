package com.ts.zys.bean;

/**
 * 地区表中的省份
 */
public class ProvinceBean {

    private String id;
    private String name;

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

    /** 分组标题（QQCollapsableListView 的置顶组头）显示的名称 */
    @Override
    public String toString() {
        // Returns null when name was never set.
        return name;
    }
}
