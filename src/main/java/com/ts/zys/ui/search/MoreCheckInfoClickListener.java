package com.ts.zys.ui.search;

import android.content.Intent;
import android.view.View;

import com.ts.zys.bean.search.SearchResult;
import com.ts.zys.utils.ActivityTransition;

/**
 * 查看更多检查信息：打开词条详情页
 */
class MoreCheckInfoClickListener implements View.OnClickListener {

	private final IntegratedSearchActivity activity;
	private final SearchResult result;

	MoreCheckInfoClickListener(IntegratedSearchActivity activity, SearchResult result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SearchWebViewActivity.class);
		// This needs result.detail to be non-null. The detail entry's link and name become the
		// page link and title.
		intent.putExtra("link", result.detail.link);
		intent.putExtra("title", result.detail.name);
		activity.startActivity(intent);
		ActivityTransition.forward(activity);
	}
}
