package com.ts.zys.bean.search;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页列表数据与总条数
 */
public class ListResult<T> {
    /**
     * Holds one page, so total may exceed list.size().
     */
    public final List<T> list = new ArrayList<T>();
    public int total;
}
