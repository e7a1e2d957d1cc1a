package com.ts.zys.ui.search;

import android.content.Intent;
import android.view.View;

import com.ts.zys.utils.ActivityTransition;

/**
 * 进入我的问题：打开我的问题页
 */
class MyQuestionsClickListener implements View.OnClickListener {

	private final IntegratedSearchActivity activity;

	MyQuestionsClickListener(IntegratedSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The class is named by a string, so renaming it breaks this only at run time.
		activity.startActivity(new Intent().setClassName(activity, "com.ts.zys.ui.person.MyQuestionActivity"));
		ActivityTransition.forward(activity);
	}
}
