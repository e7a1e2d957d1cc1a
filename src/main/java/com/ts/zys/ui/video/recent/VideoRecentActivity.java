/*
 * Hosts the recent-playback screen: one tab titled 医生微视 whose page is a VideoRecentFragment
 * created with type 2, placed in a ViewPager and bound to a sliding tab strip. onCreate sets the
 * layout and then calls initListener, which finds the views, builds the fragment array and
 * attaches the adapter. The adapter reads that array straight from the activity, so the array must
 * be filled before setAdapter is called.
 */
package com.ts.zys.ui.video.recent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;

/**
 * @类名 VideoRecentActivity.java
 * @说明 最近播放页
 */
public class VideoRecentActivity extends BaseFragmentActivity {

    private JkySlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private String[] titles = {"医生微视"};
    /**
     * Indexed by page position; its length, taken from titles, is also the page count the adapter
     * reports to the ViewPager.
     */
    private VideoRecentFragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_video_recent_layout);
        initListener();
    }

    @Override
    protected final void initView() {
        titleText.setText("最近播放");
        titleRightIcon.setVisibility(View.GONE);
    }

    @Override
    protected final void initListener() {
        this.tabLayout= find(R.id.act_video_collect_tab);
        this.viewPager= find(R.id.act_video_collect_viewpager);

        this.fragments= new VideoRecentFragment[titles.length];
        fragments[0]= VideoRecentFragment.newInstance(2);

        VideoRecentPagerAdapter adapter= new VideoRecentPagerAdapter(getSupportFragmentManager(),this.titles);
        // With the limit equal to the page count, every page stays alive instead of being
        // destroyed when it scrolls off screen.
        this.viewPager.setOffscreenPageLimit(this.titles.length);
        this.viewPager.setAdapter(adapter);
        this.viewPager.setCurrentItem(0);
        this.tabLayout.setViewPager(this.viewPager);

    }

    @Override
    protected final void initData() {

    }

    public final class VideoRecentPagerAdapter extends FragmentPagerAdapter {

        String[] titles;

        public VideoRecentPagerAdapter(FragmentManager fm, String[] titles){
            super(fm);
            this.titles= titles;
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

        /**
         * POSITION_NONE makes the ViewPager treat every page as changed whenever
         * notifyDataSetChanged is called, so pages are fetched again through getItem.
         */
        @Override
        public final int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

}
