package com.ts.zys.bean;

import java.util.List;

/**
 * 列表接口 data 部分：{"list":[...]}
 */
public class ListResponse<T> {

    /**
     * Stays null unless set, so callers need a null check before iterating.
     */
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
