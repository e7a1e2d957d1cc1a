package com.ts.zys.bean.search;

/**
 * 疾病简介
 */
public class DiseaseInfo {
    public String id;
    /**
     * content stays null until assigned.
     */
    public String content;
}
