package com.ts.zys.bean.search;

/**
 * 医院列表的一家医院
 */
public class Hospital {
	/**
	 * Plain bean; every field is null until its setter runs.
	 */
	private String id;
	private String name;
	private String address;
	/**
	 * Level is kept as the text received.
	 */
	private String level;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
