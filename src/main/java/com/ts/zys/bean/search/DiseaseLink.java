package com.ts.zys.bean.search;

/**
 * 疾病详情上方的一个链接（标题、网页地址）
 */
public class DiseaseLink {
    public String title;
    /**
     * link is the web address to open; title is only its label.
     */
    public String link;
}
