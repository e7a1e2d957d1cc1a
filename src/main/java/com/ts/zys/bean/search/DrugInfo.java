package com.ts.zys.bean.search;

/**
 * 药品简介
 */
public class DrugInfo {
    /**
     * Plain holder; both fields stay null until set.
     */
    public String id;
    public String description;
}
