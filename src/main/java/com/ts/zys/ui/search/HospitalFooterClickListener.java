package com.ts.zys.ui.search;

import com.ts.zys.view.WaderListView;

/**
 * 附近医院列表底部（出错时）点击：重取这一页，选了地区时按地区，否则按地图搜索
 */
class HospitalFooterClickListener implements WaderListView.OnFooterClickListener {

	private final SearchNearActivity activity;

	HospitalFooterClickListener(SearchNearActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadMore(WaderListView list, int status) {
		list.showFooterView(1);
		// With an area chosen, the server request is repeated and no POI page counter changes.
		// Otherwise the map search advances one page.
		if (activity.areaChosen) {
			activity.requestData(1);
		} else {
			activity.hospitalPage++;
			activity.hospitalSearch.goToPoiPage(activity.hospitalPage);
		}
	}
}
