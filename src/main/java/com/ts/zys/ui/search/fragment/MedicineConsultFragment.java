package com.ts.zys.ui.search.fragment;

import android.content.Intent;
import android.view.LayoutInflater;

import com.lzy.okgo.model.HttpParams;
import com.ts.zys.adapter.search.GuideAdapter;
import com.ts.zys.bean.search.GuideItem;
import com.ts.zys.bean.search.ListResult;
import com.ts.zys.parser.search.JsonParser2;
import com.ts.zys.ui.ask.CommonAskDoctorActivity;
import com.ts.zys.ui.search.MedicineGuideListActivity;
import com.ts.zys.ui.search.SearchMedicineDetailActivity;

/**
 * 药品详情的用药咨询页：以药名查的前三条用药指导，"更多用药指导"与"问医生"
 */
public class MedicineConsultFragment extends MedicineListSectionFragment {

	public static MedicineConsultFragment newInstance() {
		return new MedicineConsultFragment();
	}

	/**
	 * The backend limits this list to page 1 and three items, through the parameters set in
	 * loadData.
	 */
	@Override
	String url() {
		return "http://api.example/v4/drug/drug_guide";
	}

	/**
	 * The drug name is the search keyword, not the drug id.
	 */
	@Override
	void putParams(HttpParams params, SearchMedicineDetailActivity activity) {
		params.put("keyword", activity.getDrugName());
	}

	/**
	 * Adds a row for every item the parser returns. The three-item limit comes only from the count
	 * parameter.
	 */
	@Override
	int showItems(String data, LayoutInflater inflater) throws Exception {
		ListResult<GuideItem> result = JsonParser2.parseGuideList(data);
		GuideAdapter adapter = new GuideAdapter(getActivity(), result.list);
		for (int i = 0; i < adapter.getCount(); i++) {
			listLayout.addView(adapter.getView(i, null, listLayout));
		}
		return adapter.getCount();
	}

	@Override
	String[] buttons() {
		return new String[] {"更多用药指导", "问医生"};
	}

	/**
	 * Index 0 opens the guide list. Any other index opens ask-doctor. Both get the drug name as
	 * "keyword".
	 */
	@Override
	void onButton(int index, SearchMedicineDetailActivity activity) {
		Intent intent;
		if (index == 0) {
			intent = new Intent(activity, MedicineGuideListActivity.class);
		} else {
			intent = new Intent(activity, CommonAskDoctorActivity.class);
		}
		intent.putExtra("keyword", activity.getDrugName());
		startActivity(intent);
	}
}
