package com.ts.zys.ui.person;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 我的收藏的各页
 */
class PersonFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    PersonFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be below fragments.size(); the list is kept as given, so changes to it
        // change the pages.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
