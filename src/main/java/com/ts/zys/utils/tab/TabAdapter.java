package com.ts.zys.utils.tab;

import android.support.v4.app.Fragment;

import com.ts.zys.bean.menu.MenuBean;
import com.ts.zys.ui.tabfragment.DiscoverFragment;
import com.ts.zys.ui.tabfragment.IFragment;
import com.ts.zys.ui.tabfragment.IndexFragment;
import com.ts.zys.ui.tabfragment.MyAdvisoryFragment;
import com.ts.zys.ui.tabfragment.ScienceFragment;

/**
 * 主页的五个标签：首页、健康、我的咨询、发现(菜单tabbar的链接)、我的
 */
public class TabAdapter {

    private static final String[] TAGS = {"index", "science", "advisory", "discover", "mine"};

    private final MenuBean menu;

    public TabAdapter(MenuBean menu) {
        this.menu = menu;
    }

    public int getCount() {
        return TAGS.length;
    }

    public String getTag(int position) {
        return TAGS[position];
    }

    public Fragment getFragment(int position) {
        switch (position) {
            case 0:
                return new IndexFragment();
            case 1:
                return new ScienceFragment();
            case 2:
                return new MyAdvisoryFragment();
            case 3:
                return DiscoverFragment.newInstance(menu == null || menu.getTabbar() == null ? null : menu.getTabbar().getLink());
            default:
                return new IFragment();
        }
    }
}
