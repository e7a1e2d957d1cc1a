package com.ts.zys.ui.search;

import android.content.Intent;
import android.view.View;

import com.ts.zys.utils.ActivityTransition;

/**
 * 查看疾病相关医生：以关键字搜索专家
 */
class RelatedDoctorsClickListener implements View.OnClickListener {

	private final IntegratedSearchActivity activity;

	RelatedDoctorsClickListener(IntegratedSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SearchDoctorActivity.class);
		// The keyword is read when the button is clicked and passed on as "keyword".
		intent.putExtra("keyword", activity.keyword);
		activity.startActivity(intent);
		ActivityTransition.forward(activity);
	}
}
