package com.ts.zys.bean.search;

/**
 * 搜索结果里的相关医生
 */
public class SearchDoctor {
	/**
	 * All text as received; any field may be null when unset.
	 */
	public String id;
	public String name;
	public String title;
	public String department;
	public String hospital;
	public String avatarUrl;
}
