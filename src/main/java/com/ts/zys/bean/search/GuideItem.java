package com.ts.zys.bean.search;

/**
 * 一条用药指导（医生答过的问题）
 */
public class GuideItem {
    public String title;
    /**
     * Ties this guide to the question a doctor answered.
     */
    public String questionId;
    public String content;
}
