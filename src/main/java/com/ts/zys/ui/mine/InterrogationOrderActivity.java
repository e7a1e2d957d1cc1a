/*
 * Shows the user's consultation orders in four swipeable tabs, each backed by a fragment built
 * once when the screen is set up. Three tabs reuse the same order-list fragment with a different
 * consultation type, and the third tab uses a separate video-clinic fragment. The intent can
 * choose the starting tab, and the title's right text toggles between an editing and a normal
 * look.
 */
package com.ts.zys.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.ui.tabfragment.MyAdvisoryFragment;

/**
 * @Description: 问诊订单列表
 */
public class InterrogationOrderActivity extends BaseFragmentActivity {

    //数据
    private String[] titles = new String[]{"单次咨询", "极速咨询", "视频门诊", "私人医生"};
    /**
     * Starting tab from the intent; 0 by default.
     */
    private int tabPosition;
    private Fragment[] fragments;

    //views
    private JkySlidingTabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * 是否正在编辑
     **/
    private boolean editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_interrogation_order_layout);
        // initListener reads tabPosition, so it must run after initData has set it.
        initListener();
    }

    @Override
    protected final void initData() {
        if (getIntent() != null) {
            tabPosition = getIntent().getIntExtra("tab_position", 0);
        }
    }

    @Override
    protected final void initView() {
        titleText.setText("我的订单");
        titleRightIcon.setVisibility(View.GONE);
        titleBottomLine.setVisibility(View.GONE);
    }

    @Override
    protected final void initListener() {
        tabLayout = (JkySlidingTabLayout) find(R.id.act_interrogation_order_tab);
        viewPager = (ViewPager) find(R.id.act_interrogation_order_viewpager);
        // Slots follow the order of titles; index 2 is the video clinic tab.
        fragments = new Fragment[titles.length];
        fragments[0] = InterrogationOrderFragment.newInstance(MyAdvisoryFragment.TYPE_SINGLE);
        fragments[1] = InterrogationOrderFragment.newInstance(MyAdvisoryFragment.TYPE_EXTREME);
        fragments[2] = VideoOutpatientOrderFragment.newInstance();
        fragments[3] = InterrogationOrderFragment.newInstance(MyAdvisoryFragment.TYPE_PRIVATE_DOCTOR);
        TitlePagerAdapter adapter = new TitlePagerAdapter(getSupportFragmentManager(), titles);
        // A limit equal to the tab count keeps all four fragments alive while swiping.
        viewPager.setOffscreenPageLimit(titles.length);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // Only 1 to 3 move the pager; 0 is already the first page, and any other value is ignored.
        if (tabPosition > 0 && tabPosition <= 3) {
            viewPager.setCurrentItem(tabPosition);
        }
    }

    @Override
    protected final void handleViewClick(int viewId) {
        super.handleViewClick(viewId);
        // Pressing the right title text flips editing and swaps its label and colour; only this
        // screen's state changes here.
        if (viewId == R.id.title_tv_right) {
            if (editing) {
                editing = false;
                int color = 0xff666666;
                titleRightText.setTextColor(color);
                titleRightText.setText("编辑");
            } else {
                editing = true;
                int color = 0xff00b400;
                titleRightText.setTextColor(color);
                titleRightText.setText("完成");
            }
        }
    }

    /**
     * @Description:适配器
     */
    public final class TitlePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        String[] titles;

        TitlePagerAdapter(android.support.v4.app.FragmentManager fragmentManager, String[] titles) {
            super(fragmentManager);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance for the slot, so the adapter creates no fragments
            // itself.
            return fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            // The count comes from fragments, so titles must hold at least as many entries.
            return fragments.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the adapter is
            // notified.
            return POSITION_NONE;
        }

    }
}
