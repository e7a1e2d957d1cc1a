/*
 * Hosts a tabbed pager whose only tab, 医生微视, is a VideoTypeFragment built with type 2 and the
 * class type from the intent, or -1 when that extra is absent. The adapter is set on the pager
 * before the tab layout is bound to it.
 */
package com.ts.zys.ui.video.type;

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
 * 微视分类页
 */
public class VideoTypeActivity extends BaseFragmentActivity {

    private String[] titles = {"医生微视"};
    private ViewPager viewPager;
    private JkySlidingTabLayout tabLayout;
    /**
     * One fragment per title; titles and fragments must stay the same length, because the adapter
     * takes page titles from one and the page count from the other.
     */
    private VideoTypeFragment[] fragments;
    private int classType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_video_type_layout);
        initListener();
    }

    @Override
    protected final void initData() {
        if(getIntent() != null){
            classType = getIntent().getIntExtra("class_type", -1);
        }
    }

    @Override
    protected final void initView() {
        titleText.setText("分类");
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    protected final void initListener() {
        tabLayout = (JkySlidingTabLayout)find(R.id.act_video_type_tab);
        viewPager = (ViewPager)find(R.id.act_video_type_viewpager);
        fragments = new VideoTypeFragment[titles.length];
        fragments[0] = VideoTypeFragment.newInstance(2, classType);

        TypePagerAdapter pagerAdapter = new TypePagerAdapter(getSupportFragmentManager(), titles);
        // The limit equals the tab count, so every tab's fragment stays alive and switching tabs
        // does not rebuild it.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        tabLayout.setViewPager(viewPager);
    }

    public final class TypePagerAdapter extends FragmentPagerAdapter {
        String[] titles;

        public TypePagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public final Fragment getItem(int position) {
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
            // -2 is PagerAdapter.POSITION_NONE, so on a data set change the pager treats every
            // page as removed and rebuilds it.
            return -2;
        }
    }
}
