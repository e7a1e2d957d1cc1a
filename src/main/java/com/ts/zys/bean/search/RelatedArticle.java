package com.ts.zys.bean.search;

/**
 * 疾病的一篇相关文章：标题与网页地址
 */
public class RelatedArticle {
    public String title;
    /**
     * Page address to open; null until set.
     */
    public String link;
}
