package com.ts.zys.ui.search;

import com.ts.zys.view.WaderRefreshListView;

/**
 * 相关问题列表底部（网络错误时）点击：再取下一页
 */
class FooterClickListener implements WaderRefreshListView.OnFooterClickListener {

	private final SearchQuestionListActivity activity;

	FooterClickListener(SearchQuestionListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFooterClick() {
		// This uses load-more mode, as opposed to the refresh mode used by RefreshListener.
		activity.loadPage(activity.MODE_LOAD_MORE);
	}
}
