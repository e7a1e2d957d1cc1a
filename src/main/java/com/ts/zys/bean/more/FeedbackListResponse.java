package com.ts.zys.bean.more;

import java.util.List;

/**
 * 我的反馈列表：总数与各条反馈
 */
public class FeedbackListResponse {
    /**
     * The total is set on its own, apart from list. Nothing ties it to list.size().
     */
    private int total;
    private List<FeedbackItem> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<FeedbackItem> getList() {
        return list;
    }

    public void setList(List<FeedbackItem> list) {
        this.list = list;
    }
}
