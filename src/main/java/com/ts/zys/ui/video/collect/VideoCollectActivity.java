/*
 * Shows the user's collections in two tabs over a ViewPager, one VideoCollectFragment per type: 1
 * and 2. onCreate sets the layout, then calls initListener, which binds the views, creates both
 * fragments, and connects the adapter and the tab strip.
 */
package com.ts.zys.ui.video.collect;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;

/**
 * 收藏
 */
public class VideoCollectActivity extends BaseFragmentActivity {

    private JkySlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private String[] titles = {"漫画健康", "医生微视"};

    private VideoCollectFragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_video_collect_layout);

        initListener();
    }

    @Override
    protected final void initView() {
        titleText.setText("我的收藏");
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    protected final void initListener() {
        tabLayout = (JkySlidingTabLayout) find(R.id.act_video_collect_tab);
        viewPager = (ViewPager) find(R.id.act_video_collect_viewpager);

        // The array is sized from titles, and indexes 0 and 1 are filled to match the two titles.
        fragments = new VideoCollectFragment[titles.length];
        fragments[0] = VideoCollectFragment.newInstance(1);
        fragments[1] = VideoCollectFragment.newInstance(2);

        VideoCollectPagerAdapter adapter = new VideoCollectPagerAdapter(getSupportFragmentManager(), titles);
        // The page limit equals the tab count, so both pages stay alive when switching tabs.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected final void initData() {

    }

    public final class VideoCollectPagerAdapter extends FragmentPagerAdapter {
        String[] titles;

        public VideoCollectPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public final Fragment getItem(int position) {
            // Pages come from the activity's fragments array, so its length, not titles, sets the
            // count.
            return fragments[position];
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public final int getCount() {
            return fragments.length;
        }

        @Override
        public final int getItemPosition(Object object) {
            // Reporting POSITION_NONE makes every notifyDataSetChanged treat all pages as removed,
            // so ViewPager destroys and re-adds them.
            return POSITION_NONE;
        }
    }
}
