package com.ts.zys.bean.index;

/**
 * 搜索页广告列表（soadslist）中的一条
 */
public class SearchBanner extends AdBanner {
}
