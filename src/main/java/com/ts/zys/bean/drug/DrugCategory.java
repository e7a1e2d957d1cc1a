package com.ts.zys.bean.drug;

import java.util.List;

/**
 * 药品分类，children为下级分类，tids为其下标签id串
 */
public class DrugCategory {
    private String name;
    private String tids;
    /**
     * children stays null until set, and getChildren returns the same list object, so changes made
     * through it affect this category.
     */
    private List<DrugCategory> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTids() {
        return tids;
    }

    public void setTids(String tids) {
        this.tids = tids;
    }

    public List<DrugCategory> getChildren() {
        return children;
    }

    public void setChildren(List<DrugCategory> children) {
        this.children = children;
    }
}
