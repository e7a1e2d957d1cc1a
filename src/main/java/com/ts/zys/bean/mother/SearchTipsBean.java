package com.ts.zys.bean.mother;

import java.util.List;

/** 宝妈圈搜索联想词（sohotlist）：indexList 为联想出的关键词 */
public class SearchTipsBean {
    /**
     * It stays null until set, so check it before iterating.
     */
    private List<String> indexList;

    public List<String> getIndexList() {
        return indexList;
    }

    public void setIndexList(List<String> indexList) {
        this.indexList = indexList;
    }
}
