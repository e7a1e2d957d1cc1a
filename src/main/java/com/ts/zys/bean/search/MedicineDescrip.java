package com.ts.zys.bean.search;

/**
 * 药品列表的一项
 */
public class MedicineDescrip {
	public String id;
	public String name;
	public String company;
	public String imageUrl;
	public float score;
}
