package com.ts.zys.bean.search;

/**
 * 相关问题列表的一项
 */
public class SearchQuestion {
	public String id;
	public String title;
	public String content;
	/**
	 * Text, not an int; parse before any arithmetic.
	 */
	public String answerCount;
	public String time;
}
