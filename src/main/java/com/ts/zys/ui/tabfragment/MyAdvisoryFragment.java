/*
 * Hosts the consultation-record tabs: a sliding tab strip over a ViewPager with five child pages
 * whose order matches tabTitles. newInstance stores the tab to open in the arguments, initViews
 * reads it (default 0), and loadData builds the pages, attaches the adapter and tab strip, then
 * selects that tab.
 */
package com.ts.zys.ui.tabfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;
import com.ts.zys.BaseFragment;
import com.ts.zys.R;
import com.ts.zys.ui.mine.AdvisoryRecordFragment;
import com.ts.zys.ui.mine.FreeAdvisoryFragment;
import com.ts.zys.ui.mine.VideoOutpatientRecordFragment;

public class MyAdvisoryFragment extends BaseFragment{

	private JkySlidingTabLayout tabLayout;
	private ViewPager viewPager;
	private String[] tabTitles = { "免费咨询", "单次咨询", "极速咨询", "视频门诊", "私人医生" };
	private Fragment[] pageFragments;
	private int initialTab;
	//单次、极速、私人医生
	public static byte TYPE_SINGLE = 1;
	public static byte TYPE_PRIVATE_DOCTOR = 2;
	public static byte TYPE_EXTREME = 3;

	public static MyAdvisoryFragment newInstance(int position){
		Bundle bundle = new Bundle();
		bundle.putInt("tab_position",position);
		MyAdvisoryFragment fragment = new MyAdvisoryFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		inflateContent(R.layout.act_advisory_record_layout);
		loadData();
		return view;
	}

	@Override
	protected final void initViews() {
		// Without arguments initialTab stays 0, so the first tab opens.
		if(getArguments() != null) {
			initialTab = getArguments().getInt("tab_position",0);
		}
	}

	@Override
	protected final void initData() {
		baseLayout.removeView(titleLayout);
	}

	@Override
	protected final void loadData() {
		tabLayout = (JkySlidingTabLayout) find(R.id.act_advisory_record_tab);
		viewPager = (ViewPager) find(R.id.act_advisory_record_viewpager);
		initPagerFragments();
		AdvisoryPagerAdapter pagerAdapter = new AdvisoryPagerAdapter(getChildFragmentManager(), tabTitles);
		// The limit equals the tab count, so all five pages stay alive and switching tabs does not
		// recreate them.
		viewPager.setOffscreenPageLimit(tabTitles.length);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager);
		// ViewPager clamps an out-of-range index to the nearest valid page.
		viewPager.setCurrentItem(initialTab);//定位到指定标签页
	}

	private void initPagerFragments() {
		// The array is sized from tabTitles, so page i always lines up with title i and with
		// getCount.
		pageFragments = new Fragment[tabTitles.length];
		pageFragments[0] = FreeAdvisoryFragment.newInstance();
		pageFragments[1] = AdvisoryRecordFragment.newInstance(TYPE_SINGLE);
		pageFragments[2] = AdvisoryRecordFragment.newInstance(TYPE_EXTREME);
		pageFragments[3] = VideoOutpatientRecordFragment.newInstance();
		pageFragments[4] = AdvisoryRecordFragment.newInstance(TYPE_PRIVATE_DOCTOR);
	}

	public final class AdvisoryPagerAdapter extends FragmentPagerAdapter {

		String[] titles;

		/**
		 * The same pageFragments array serves every call of getItem, so the pager reuses these
		 * five instances.
		 */
		AdvisoryPagerAdapter(FragmentManager fm, String[] titles) {
			super(fm);
			this.titles = titles;
		}

		@Override
		public final Fragment getItem(int position) {
			return pageFragments[position];
		}

		@Override
		public final CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public final int getCount() {
			return pageFragments.length;
		}

		@Override
		public final int getItemPosition(Object object) {
			// POSITION_NONE marks every page as changed when the adapter is notified, so the
			// ViewPager rebuilds its pages instead of keeping old ones.
			return PagerAdapter.POSITION_NONE;
		}
	}
}
