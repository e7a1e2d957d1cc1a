package com.ts.zys.ui.search;

import android.content.Intent;
import android.view.View;

import com.ts.zys.bean.search.SearchEntry;
import com.ts.zys.utils.ActivityTransition;

/**
 * 症状可能的疾病：点击后以疾病名重新综合搜索
 */
class SymptomDiseaseClickListener implements View.OnClickListener {

	private final IntegratedSearchActivity activity;
	private final SearchEntry disease;

	SymptomDiseaseClickListener(IntegratedSearchActivity activity, SearchEntry disease) {
		this.activity = activity;
		this.disease = disease;
	}

	@Override
	public void onClick(View v) {
		// No intent flags are set, so each tap stacks another search page for the disease name
		// instead of reusing this one.
		Intent intent = new Intent(activity, IntegratedSearchActivity.class);
		intent.putExtra("keyword", disease.name);
		activity.startActivity(intent);
		ActivityTransition.forward(activity);
	}
}
