package com.ts.zys.bean.store;

import java.io.Serializable;

/**
 * 科室
 */
public class Department implements Serializable {
    /**
     * Serializable so it can travel in an Intent or Bundle; keep every field serializable.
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

