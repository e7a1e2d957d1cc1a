package com.ts.zys.utils.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 在一个容器里切换标签页：每页第一次显示时加入，之后只显示/隐藏
 */
public class FragmentTabs {

    private static final String KEY_POSITION = "fragment_tabs_position";

    private final FragmentManager fm;
    private final TabAdapter adapter;
    private final int containerId;
    private int defaultPosition;
    /**
     * -1 means no tab is shown yet, so the first valid setCurrentPosition always runs.
     */
    private int currentPosition = -1;

    public FragmentTabs(FragmentManager fm, TabAdapter adapter, int containerId) {
        this.fm = fm;
        this.adapter = adapter;
        this.containerId = containerId;
    }

    public void setDefaultPosition(int position) {
        defaultPosition = position;
    }

    public void onCreate(Bundle savedInstanceState) {
        // After recreation the saved position wins over the default.
        int position = savedInstanceState == null ? defaultPosition : savedInstanceState.getInt(KEY_POSITION, defaultPosition);
        setCurrentPosition(position);
    }

    public void onSaveInstanceState(Bundle outState) {
        // Saves -1 if no tab was ever shown. onCreate then treats it as out of range and shows
        // nothing.
        outState.putInt(KEY_POSITION, currentPosition);
    }

    public TabAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public Fragment getFragment(int position) {
        // Lookup is by tag, so fragments the FragmentManager restored after recreation are found
        // and reused.
        return fm.findFragmentByTag(adapter.getTag(position));
    }

    public void setCurrentPosition(int position) {
        // Out-of-range and repeated positions are ignored without starting a transaction.
        if (position < 0 || position >= adapter.getCount() || position == currentPosition) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        // All other existing tabs are hidden so only one is visible. Tabs never shown are not
        // added.
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment f = getFragment(i);
            if (i == position) {
                if (f == null) {
                    ft.add(containerId, adapter.getFragment(i), adapter.getTag(i));
                } else {
                    ft.show(f);
                }
            } else if (f != null) {
                ft.hide(f);
            }
        }
        // Allowing state loss lets a switch after onSaveInstanceState go through instead of
        // throwing. The change may then be missing on restore.
        ft.commitAllowingStateLoss();
        currentPosition = position;
    }
}
