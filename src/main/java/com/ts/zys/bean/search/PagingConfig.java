package com.ts.zys.bean.search;

/**
 * 分页列表的总条数（服务器返回的 total），加载到这么多条时没有下一页
 */
public class PagingConfig {
    /**
     * Holds an item count, not pages: total 45 with 20 per page means 40 loaded still has more, 45
     * stops.
     */
    private int pageCount;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
