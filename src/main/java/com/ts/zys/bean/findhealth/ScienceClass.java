package com.ts.zys.bean.findhealth;

import java.io.Serializable;

/**
 * 科普分类
 */
public class ScienceClass implements Serializable {
    /**
     * Serializable. Changing fields alters the default serialVersionUID and breaks older stored
     * copies.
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
