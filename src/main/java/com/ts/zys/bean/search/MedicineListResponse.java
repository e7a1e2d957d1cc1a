package com.ts.zys.bean.search;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品列表一页（/v4/drug/iiy_drug_list）与总数
 */
public class MedicineListResponse {
	private final List<MedicineDescrip> medicines = new ArrayList<MedicineDescrip>();
	/**
	 * Total across pages as an int, unlike the text total in HospitalListResult.
	 */
	private int total;

	public List<MedicineDescrip> getMedicines() {
		return medicines;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
