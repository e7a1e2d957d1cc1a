package com.ts.zys.bean.bar;

import java.util.ArrayList;
import java.util.List;

/** 小吧列表一页：总数与本页的吧 */
public class BarListResult {
    private int total;
    /**
     * This list is final and never null, and it has no setter. Fill it through getList().add.
     */
    private final List<BarInfo> list = new ArrayList<BarInfo>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<BarInfo> getList() {
        return list;
    }
}
