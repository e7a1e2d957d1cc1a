package com.ts.zys.ui.search;

import android.widget.RadioButton;

import com.ts.zys.view.viewpager.ViewPagerManage;

/**
 * 家庭医生主页翻页时选中对应的标签
 */
class PageChangeListener implements ViewPagerManage.OnViewPagerSelectedListener {

	private final DoctorIndexActivity activity;

	PageChangeListener(DoctorIndexActivity activity) {
		this.activity = activity;
	}

	/**
	 * The tab group's children must be RadioButtons in page order, and page i checks child i.
	 */
	@Override
	public void onViewPageSelected(int index) {
		((RadioButton) activity.tabGroup.getChildAt(index)).setChecked(true);
	}
}
