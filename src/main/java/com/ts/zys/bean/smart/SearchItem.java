package com.ts.zys.bean.smart;

/**
 * 智能医生回答附带的搜索结果（research/list 数组的一项）
 */
public class SearchItem {
    private String title;
    /**
     * A single String despite the plural name.
     */
    private String links;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }
}
