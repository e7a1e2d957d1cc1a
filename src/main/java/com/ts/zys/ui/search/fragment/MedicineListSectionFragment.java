package com.ts.zys.ui.search.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.http.LegacyHttpClient;
import com.lzy.okgo.model.HttpParams;
import com.ts.zys.R;
import com.ts.zys.ui.search.SearchMedicineDetailActivity;

/**
 * 药品详情里按需加载的列表页（点评、用药咨询）：首次显示时 loadData 取第一页三条，
 * 下方的按钮打开完整列表或其他页面；loaded 在取到数据后置位。
 */
public abstract class MedicineListSectionFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set only after a response is parsed. Failed or dropped requests leave it false.
	 */
	public boolean loaded;
	LinearLayout listLayout;
	TextView hintView;

	/** 请求地址 */
	abstract String url();

	/** 请求参数（已有 page=1、count=3） */
	abstract void putParams(HttpParams params, SearchMedicineDetailActivity activity);

	/** 把一页数据填进 listLayout，返回条数 */
	abstract int showItems(String data, LayoutInflater inflater) throws Exception;

	/** 按钮文字：[完整列表, 其他] */
	abstract String[] buttons();

	/**
	 * Index 0 is the "more" button and 1 is the other button, matching the order of buttons().
	 */
	abstract void onButton(int index, SearchMedicineDetailActivity activity);

	/**
	 * buttons() must return at least two entries, because items [0] and [1] are read here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_medicine_section, container, false);
		listLayout = (LinearLayout) root.findViewById(R.id.medicine_section_list);
		hintView = (TextView) root.findViewById(R.id.medicine_section_hint);
		TextView more = (TextView) root.findViewById(R.id.medicine_section_more);
		TextView other = (TextView) root.findViewById(R.id.medicine_section_other);
		more.setText(buttons()[0]);
		other.setText(buttons()[1]);
		more.setOnClickListener(this);
		other.setOnClickListener(this);
		return root;
	}

	/**
	 * Any view other than the "more" button counts as index 1.
	 */
	@Override
	public void onClick(View v) {
		onButton(v.getId() == R.id.medicine_section_more ? 0 : 1, (SearchMedicineDetailActivity) getActivity());
	}

	/**
	 * The host must be SearchMedicineDetailActivity. Subclasses may add parameters but should keep
	 * page=1 and count=3.
	 */
	public void loadData() {
		HttpParams params = new HttpParams();
		params.put("page", "1");
		params.put("count", "3");
		putParams(params, (SearchMedicineDetailActivity) getActivity());
		new LegacyHttpClient().get(url(), params, new SectionCallback(this), 0);
	}

	/**
	 * Returns early if the view was destroyed before the response arrived, because listLayout and
	 * hintView belong to that view.
	 */
	void onData(String data) {
		if (getView() == null) {
			return;
		}
		try {
			// Clears old rows first, so a reload replaces the list instead of appending to it.
			listLayout.removeAllViews();
			int count = showItems(data, LayoutInflater.from(getActivity()));
			loaded = true;
			// The hint shows for an empty page (count 0) and for a parse error. A parse error
			// leaves loaded false.
			hintView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			hintView.setVisibility(View.VISIBLE);
		}
	}
}
