package com.ts.zys.ui.search;

import android.content.Intent;
import android.view.View;

import com.ts.zys.utils.ActivityTransition;

/**
 * 查看附近药店：打开周边页的药店页
 */
class NearbyPharmacyClickListener implements View.OnClickListener {

	private final IntegratedSearchActivity activity;

	NearbyPharmacyClickListener(IntegratedSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent().setClassName(activity, "com.ts.zys.ui.search.SearchNearActivity");
		// Page index 1 is the one DefaultPageHandler switches to, which is the pharmacy page.
		intent.putExtra("defaultPage", 1);
		activity.startActivity(intent);
		ActivityTransition.forward(activity);
	}
}
