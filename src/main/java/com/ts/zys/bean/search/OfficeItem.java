package com.ts.zys.bean.search;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室；id 为 "-1" 表示不限科室，children 为它的下级科室
 */
public class OfficeItem {
    /**
     * Defaults to "-1", so an item whose id is never set means no department limit.
     */
    private String id = "-1";
    private String name;
    /**
     * Never null; empty when there are no sub-departments.
     */
    public final List<OfficeItem> children = new ArrayList<OfficeItem>();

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
