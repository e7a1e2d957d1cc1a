package com.ts.zys.bean;

/**
 * 搜索记录或联想词
 */
public class SearchRecord {
    public String id;
    public String keyword;

    /**
     * The no-argument constructor leaves both id and keyword null.
     */
    public SearchRecord() {
    }

    public SearchRecord(String id, String keyword) {
        this.id = id;
        this.keyword = keyword;
    }
}
