package com.ts.zys.ui.search;

import com.ts.zys.ui.search.data.SymptomDbHelper;

/**
 * 症状列表：先放该部位的常见症状（"常"分组），再放全部症状并按首字母建索引
 */
class BuildIndexTask implements Runnable {

	private final SearchSymptomListActivity activity;

	BuildIndexTask(SearchSymptomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.items.clear();
		activity.letters.clear();
		activity.letterPositions.clear();
		activity.letterIndexMap.clear();
		activity.items.addAll(SymptomDbHelper.commonSymptoms(activity.bodyId, activity.sex));
		// The common group index is added only when there are common symptoms, so no empty group
		// appears.
		if (activity.items.size() > 0) {
			SearchSymptomListActivity.addCommonIndex(activity);
		}
		// All symptoms start after the common ones. For example, with 5 common symptoms buildIndex
		// gets 5, so letter positions point into the combined list.
		int start = activity.items.size();
		activity.items.addAll(SymptomDbHelper.symptoms(activity.bodyId, activity.sex));
		activity.buildIndex(start);
		activity.refreshIndexList();
		activity.showContentView();
	}
}
