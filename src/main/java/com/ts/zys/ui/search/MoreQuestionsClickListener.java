package com.ts.zys.ui.search;

import android.content.Intent;
import android.view.View;

import com.ts.zys.utils.ActivityTransition;

/**
 * 查看更多相似问题：打开相关问题列表
 */
class MoreQuestionsClickListener implements View.OnClickListener {

	private final IntegratedSearchActivity activity;

	MoreQuestionsClickListener(IntegratedSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SearchQuestionListActivity.class);
		// The keyword is read at click time, so whatever this page currently searches for is
		// passed on.
		intent.putExtra("keyword", activity.keyword);
		activity.startActivity(intent);
		ActivityTransition.forward(activity);
	}
}
