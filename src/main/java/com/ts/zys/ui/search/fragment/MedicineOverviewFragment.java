package com.ts.zys.ui.search.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ts.zys.R;
import com.ts.zys.bean.search.MedicineDetail;

/**
 * 药品详情的概述页：生产企业、适应症、用法用量
 */
public class MedicineOverviewFragment extends Fragment {

	private View root;
	private MedicineDetail detail;

	public static MedicineOverviewFragment newInstance() {
		return new MedicineOverviewFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_medicine_overview, container, false);
		show();
		return root;
	}

	/** 详情到达时填入；页面还未建好时先保存，建好后再显示 */
	public void setDetail(MedicineDetail detail) {
		this.detail = detail;
		show();
	}

	/**
	 * Needs both the view and the detail. Whichever of setDetail or onCreateView comes second
	 * fills the fields.
	 */
	private void show() {
		if (root == null || detail == null) {
			return;
		}
		((TextView) root.findViewById(R.id.medicine_overview_company)).setText(detail.company);
		((TextView) root.findViewById(R.id.medicine_overview_indication)).setText(detail.indication);
		((TextView) root.findViewById(R.id.medicine_overview_usage)).setText(detail.usage);
	}
}
