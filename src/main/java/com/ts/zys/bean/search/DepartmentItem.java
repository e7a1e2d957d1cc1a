package com.ts.zys.bean.search;

/** 科室：id 与名称 */
public class DepartmentItem {
    /**
     * Public fields with no accessors; both stay null until assigned.
     */
    public String id;
    public String name;
}
