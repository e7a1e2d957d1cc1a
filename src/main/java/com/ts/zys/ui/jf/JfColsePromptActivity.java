/*
 * Static prompt screen that shows one fixed layout. The left title icon closes it with the exit
 * animation.
 */
package com.ts.zys.ui.jf;

import android.os.Bundle;
import android.view.View;

import com.ts.zys.BaseActivity;
import com.ts.zys.R;

public class JfColsePromptActivity extends BaseActivity {

	@Override
	protected final void initData() {
	}

	@Override
	protected final void onViewClick(final int id) {
		super.onViewClick(id);
		switch (id) {
		case R.id.title_iv_left:
			finishWithAnim();
			break;
		}
	}

	@Override
	protected final void initTitle() {
		// The right title icon is hidden because this screen gives it no action.
		titleRightIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(2130903094);
	}
}
