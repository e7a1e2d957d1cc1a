package com.ts.zys.bean.search;

import java.util.List;

/**
 * 药品详情（/v4/drug/iiy_drug_detail）：collected 为 1 表示已收藏，insurance、prescription 为 1 表示医保、处方药
 */
public class MedicineDetail {
	public String id;
	public String name;
	public String imageUrl;
	public String phone;
	public String buyUrl;
	public int buyStatus;
	public int collected;
	public double price;
	public int insurance;
	public int prescription;
	/**
	 * Text here but a float in MedicineDescrip; convert when moving between them.
	 */
	public String score;
	public String hotTags;
	public List<String> tags;
	public String company;
	public String indication;
	public String usage;
}
