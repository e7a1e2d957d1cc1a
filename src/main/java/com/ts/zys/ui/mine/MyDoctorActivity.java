/*
 * Shows the user's doctors in four swipeable tabs, each a MyDoctorFragment filtered by a type
 * constant. The title's right text opens the online-doctor web page. onCreate sets the layout and
 * then calls initListener, which wires the pager to the tab strip.
 */
package com.ts.zys.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixvivel.libs.views.tablayout.JkySlidingTabLayout;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.ui.Navigator;

public class MyDoctorActivity extends BaseFragmentActivity {

    /**
     * Tab order matches the positions mapped in getItem, and its length is the page count.
     */
    private String[] tabTitles = new String[]{"全部", "咨询", "报到", "关注"};

    @Override
    protected void initView() {
        titleText.setText("我的医生");
        showTitleRight("添加医生");
    }

    @Override
    protected void initListener() {
        baseLayout.setBackgroundColor(Color.WHITE);
        JkySlidingTabLayout tabLayout = (JkySlidingTabLayout) find(R.id.act_my_doctor_tab);
        ViewPager viewPager = (ViewPager) find(R.id.act_my_doctor_vp);
        // With four pages and a limit of 4, every page stays alive once created while swiping
        // between tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new DoctorPagerAdapter(getSupportFragmentManager()));
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_my_doctor);
        initListener();
    }

    @Override
    protected void handleViewClick(int resId) {
        super.handleViewClick(resId);
        if (resId == R.id.title_tv_right) {
            // Same web destination as the empty-list button in MyDoctorFragment.
            Navigator.toAPPWeb(this, "https://m.example/kuaiwen/site/doctor/list_online?tel_from=app_sy_srys", "在线医生-快速问医生");
        }
    }

    public final class DoctorPagerAdapter extends FragmentPagerAdapter {

        DoctorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 3 maps to ATT, 2 to REGISTER, 1 to CONSULT, and any other position to ALL.
            // Each call builds a new fragment; FragmentPagerAdapter calls this only for a page it
            // has not created yet.
            if (position == 3) {
                return MyDoctorFragment.INSTANCE(MyDoctorFragment.ATT);
            }
            if (position == 2) {
                return MyDoctorFragment.INSTANCE(MyDoctorFragment.REGISTER);
            }
            if (position == 1) {
                return MyDoctorFragment.INSTANCE(MyDoctorFragment.CONSULT);
            }
            return MyDoctorFragment.INSTANCE(MyDoctorFragment.ALL);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Throws for a position beyond the four titles, the same bound getCount reports.
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
