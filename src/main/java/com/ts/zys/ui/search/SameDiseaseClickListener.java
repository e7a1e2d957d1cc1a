package com.ts.zys.ui.search;

import android.content.Intent;
import android.view.View;

import com.ts.zys.utils.ActivityTransition;

/**
 * 去同病相连：打开同病相连页
 */
class SameDiseaseClickListener implements View.OnClickListener {

	private final IntegratedSearchActivity activity;

	SameDiseaseClickListener(IntegratedSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The class is named by a string, so renaming it breaks this only at run time.
		activity.startActivity(new Intent().setClassName(activity, "com.ts.zys.ui.circle.TabCircleActivity"));
		ActivityTransition.forward(activity);
	}
}
