package com.ts.zys.bean.service;

/**
 * 社区（签约本地医生时可选的社区）
 */
public class Community {

    /**
     * Plain bean; id and name stay null until set.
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
