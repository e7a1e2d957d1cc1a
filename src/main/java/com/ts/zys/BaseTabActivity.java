package com.ts.zys;

import android.app.TabActivity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

/**
 * 旧版标签页的基础 Activity：子类以 RadioGroup 切换 tabHost 的标签，点击交给 onViewClicked
 */
public abstract class BaseTabActivity extends TabActivity
		implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	protected TabHost tabHost;

	@Override
	public void onClick(View v) {
		// Only the view id is passed on, with no click-interval filtering.
		onViewClicked(v.getId());
	}

	/** 子类处理点击 */
	protected void onViewClicked(int viewId) {
	}

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
}
