package com.ts.zys.bean.search;

import java.util.List;

/**
 * /v6/ext/search 的结果。type：jb 疾病、yp 药品、jc 检查、ss 手术、zz 症状、ys 医生、
 * mix 混合、no_back 无结果；questions 为按页取的相关问题。
 */
public class SearchResult {
	/**
	 * Compare with the codes above using equals; an unknown code matches none of them.
	 */
	public String type;
	public Detail detail;
	public List<SearchArticle> experiences;
	public List<SearchKnowledge> knowledges;
	public String[] highlightWords;
	public List<Keyword> keywords;
	public List<SearchQuestion> questions;

	/** 命中词条的详情 */
	public static class Detail {
		public String id;
		public String name;
		public String description;
		public String link;
		/**
		 * These lists stay null unless set; check before iterating.
		 */
		public List<SearchEntry> checks;
		public List<SearchEntry> treatments;
		public List<SearchDoctor> doctors;
		public List<SearchArticle> mentionedItems;
	}

	/** 分词出的关键字 */
	public static class Keyword {
		public String word;
	}
}
