package com.ts.zys.bean.index;

/**
 * 综合搜索结果列表中的一条
 */
public class SearchPost extends Post {
}
