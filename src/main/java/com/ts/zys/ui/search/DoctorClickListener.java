package com.ts.zys.ui.search;

import android.content.Intent;
import android.view.View;

import com.ts.zys.bean.search.SearchDoctor;
import com.ts.zys.utils.ActivityTransition;

/**
 * 相关医生：打开医生主页
 */
class DoctorClickListener implements View.OnClickListener {

	private final IntegratedSearchActivity activity;
	private final SearchDoctor doctor;

	DoctorClickListener(IntegratedSearchActivity activity, SearchDoctor doctor) {
		this.activity = activity;
		this.doctor = doctor;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, DoctorIndexActivity.class);
		// Only the doctor id is passed. The doctor page gets nothing else about the doctor from
		// this click.
		intent.putExtra("docid", doctor.id);
		activity.startActivity(intent);
		ActivityTransition.forward(activity);
	}
}
