package com.ts.zys.bean.search;

/** 疾病搜索结果的一项 */
public class DiseaseSearchItem {
    /**
     * id is a string, so compare ids with equals rather than ==.
     */
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
