package com.ts.zys.ui.search;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ts.zys.ui.search.fragment.ConsultFragment;
import com.ts.zys.ui.search.fragment.DoctorIntroFragment;
import com.ts.zys.ui.search.fragment.EvaluationFragment;

/**
 * 家庭医生主页的三页：介绍、咨询、评价（建好的页面记在主页上）
 */
class DoctorPagerAdapter extends FragmentPagerAdapter {

	private final DoctorIndexActivity activity;

	DoctorPagerAdapter(DoctorIndexActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// Each new fragment is also stored on the activity. Any position other than 0 or 1 yields
		// the evaluation page, and getCount keeps positions within 0 to 2.
		if (position == 0) {
			return activity.introFragment = new DoctorIntroFragment();
		} else if (position == 1) {
			return activity.consultFragment = new ConsultFragment();
		}
		return activity.evaluationFragment = new EvaluationFragment();
	}

	@Override
	public int getCount() {
		return 3;
	}
}
