package com.ts.zys.ui.search;

import com.ts.zys.view.WaderRefreshListView;

/**
 * 相关问题列表下拉刷新：重新取第一页
 */
class RefreshListener implements WaderRefreshListView.OnRefreshListener {

	private final SearchQuestionListActivity activity;

	RefreshListener(SearchQuestionListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// This uses refresh mode, unlike FooterClickListener, which loads more.
		activity.loadPage(activity.MODE_REFRESH);
	}
}
