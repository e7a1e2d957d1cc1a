package com.ts.zys.bean.lecture;

/**
 * 讲座分类：每个分类一个标签页
 */
public class Category {

    /**
     * id is text, so compare it with equals when matching tabs.
     */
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
}
