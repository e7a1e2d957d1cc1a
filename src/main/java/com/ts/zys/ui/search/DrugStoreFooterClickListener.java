package com.ts.zys.ui.search;

import com.ts.zys.view.WaderListView;

/**
 * 附近药店列表底部（出错时）点击：重取这一页
 */
class DrugStoreFooterClickListener implements WaderListView.OnFooterClickListener {

	private final SearchNearActivity activity;

	DrugStoreFooterClickListener(SearchNearActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadMore(WaderListView list, int status) {
		list.showFooterView(1);
		// The page number is advanced first, and goToPoiPage then requests that page.
		activity.drugStorePage++;
		activity.drugStoreSearch.goToPoiPage(activity.drugStorePage);
	}
}
