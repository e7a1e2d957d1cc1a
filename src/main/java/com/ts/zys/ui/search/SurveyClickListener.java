package com.ts.zys.ui.search;

import android.content.Intent;
import android.view.View;

import com.ts.zys.utils.ActivityTransition;

/**
 * 满意度调查：打开调查页
 */
class SurveyClickListener implements View.OnClickListener {

	private final IntegratedSearchActivity activity;

	SurveyClickListener(IntegratedSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The page opens as a new web page with a fixed link and title. The transition runs after
		// startActivity.
		Intent intent = new Intent(activity, SearchWebViewActivity.class);
		intent.putExtra("link", "http://app.example/v6/ext/survey");
		intent.putExtra("title", "满意度调查");
		activity.startActivity(intent);
		ActivityTransition.forward(activity);
	}
}
