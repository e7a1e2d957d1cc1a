package com.ts.zys.bean.search;

/**
 * 搜索结果里其他用户问过的问题（answerTime + timeUnit 为回答时间）
 */
public class SearchKnowledge {
	public String id;
	public String title;
	public String doctorName;
	/**
	 * Show answerTime followed by timeUnit; neither is meaningful alone.
	 */
	public String answerTime;
	public String timeUnit;
	public String content;
	public String iconUrl;
}
