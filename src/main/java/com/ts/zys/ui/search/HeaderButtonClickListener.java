package com.ts.zys.ui.search;

import android.content.Intent;
import android.view.View;

/**
 * 标题栏的搜索按钮：打开输入页修改关键字，结果回到 onActivityResult
 */
class HeaderButtonClickListener implements View.OnClickListener {

	private final IntegratedSearchActivity activity;

	HeaderButtonClickListener(IntegratedSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SearchInputActivity.class);
		intent.putExtra("keyword", activity.keyword);
		// The current keyword is passed so the input page opens with it. Request code 0 identifies
		// the returned result.
		intent.putExtra("from", 1);
		activity.startActivityForResult(intent, 0);
	}
}
