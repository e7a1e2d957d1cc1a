package com.ts.zys.bean.search;

/**
 * 搜索结果里的文章：健康经验，或提到的疾病、药物、检查和手术（category 为其分类）
 */
public class SearchArticle {
	public String title;
	/**
	 * The same type fills both experiences and mentioned items; which list holds it tells them
	 * apart.
	 */
	public String category;
	public String link;
}
