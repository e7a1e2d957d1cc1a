package com.ts.zys.ui.search;

import android.os.Handler;
import android.os.Message;

/**
 * 以药店页打开时，稍后切到药店页（翻页时开始搜索药店）
 */
class DefaultPageHandler extends Handler {

	private final SearchNearActivity activity;

	DefaultPageHandler(SearchNearActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The message may arrive after the page has begun finishing, and the switch is skipped
		// then.
		if (!activity.isFinishing()) {
			activity.viewPager.setCurrentItem(1);
		}
	}
}
