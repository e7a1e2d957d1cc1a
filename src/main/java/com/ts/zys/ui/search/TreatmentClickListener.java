package com.ts.zys.ui.search;

import android.content.Intent;
import android.view.View;

import com.ts.zys.utils.ActivityTransition;

/**
 * 点击后以该词重新综合搜索
 */
class TreatmentClickListener implements View.OnClickListener {

	private final IntegratedSearchActivity activity;
	private final String keyword;

	TreatmentClickListener(IntegratedSearchActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public void onClick(View v) {
		// Same as a disease tap. A new search page is stacked for this keyword and the current
		// page stays below it.
		Intent intent = new Intent(activity, IntegratedSearchActivity.class);
		intent.putExtra("keyword", keyword);
		activity.startActivity(intent);
		ActivityTransition.forward(activity);
	}
}
