package com.ts.zys.bean.search;

/**
 * 有医院的热门城市（/v3/hospital/region）
 */
public class HospitalItem {
	/**
	 * Immutable; both values are set once in the constructor.
	 */
	private final String id;
	private final String name;

	public HospitalItem(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
