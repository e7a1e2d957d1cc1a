package com.ts.zys.bean.search;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院列表一页与总数（服务器给出的文本）
 */
public class HospitalListResult {
	private final List<Hospital> hospitals = new ArrayList<Hospital>();
	/**
	 * Server text, not a number; parse it before comparing with getHospitals().size().
	 */
	private String total;

	public List<Hospital> getHospitals() {
		return hospitals;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
