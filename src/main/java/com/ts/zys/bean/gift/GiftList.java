package com.ts.zys.bean.gift;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物列表的一页与礼物总数
 */
public class GiftList {
    /**
     * list is final and starts empty, and there is no setter, so add items to it directly.
     */
    private final List<GiftItem> list = new ArrayList<GiftItem>();
    private int total;

    public List<GiftItem> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
