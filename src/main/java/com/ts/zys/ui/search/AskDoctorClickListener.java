package com.ts.zys.ui.search;

import android.content.Intent;
import android.view.View;

import com.ts.zys.utils.ActivityTransition;

import com.ts.zys.ui.ask.CommonAskDoctorActivity;

/**
 * 没搜到答案：去问医生，带上关键字
 */
class AskDoctorClickListener implements View.OnClickListener {

	private final IntegratedSearchActivity activity;

	AskDoctorClickListener(IntegratedSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, CommonAskDoctorActivity.class);
		// The keyword is read at click time, so the current search term is sent, even if it is
		// null.
		intent.putExtra("keyword", activity.keyword);
		activity.startActivity(intent);
		// Called after startActivity so the transition applies to this launch.
		ActivityTransition.forward(activity);
	}
}
