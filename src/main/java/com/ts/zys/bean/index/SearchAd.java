package com.ts.zys.bean.index;

/**
 * 综合搜索结果中的广告图
 */
public class SearchAd extends AdBanner {
}
