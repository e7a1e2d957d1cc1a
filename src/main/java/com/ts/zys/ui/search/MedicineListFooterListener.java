package com.ts.zys.ui.search;

import com.ts.zys.view.WaderListView;

/**
 * 药品列表底部（网络错误时）点击：重新取这一页
 */
class MedicineListFooterListener implements WaderListView.OnFooterClickListener {

	private final SearchMedicineListActivity activity;

	MedicineListFooterListener(SearchMedicineListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loadMore(WaderListView list, int status) {
		// The list and status are ignored, and every footer click calls loadMedicines(false).
		activity.loadMedicines(false);
	}
}
