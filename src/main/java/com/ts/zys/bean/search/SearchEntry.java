package com.ts.zys.bean.search;

/**
 * 搜索结果里的一项：检查、治疗方法或症状可能的疾病（count 为病例数）
 */
public class SearchEntry {
	public String name;
	/**
	 * Defaults to 0 when not set.
	 */
	public int count;
}
