package com.ts.zys.bean.search;

/**
 * 按字母索引的列表项（症状或疾病）：indexKey 为首字母（大写），其他字符归入 "#"
 */
public class SearchIndexItem {
	public String id;
	public String name;
	public String indexKey;

	public SearchIndexItem(String id, String name, String indexKey) {
		this.id = id;
		this.name = name;
		// Expected to be an uppercase letter or "#"; the constructor does not check it.
		this.indexKey = indexKey;
	}
}
