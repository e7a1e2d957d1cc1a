package com.ts.zys.utils.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ts.zys.bean.menu.MenuBean;

/**
 * 主页的五个标签：首页、健康、我的咨询、发现(菜单tabbar的链接作为 url 参数)、我的；页面按类名创建
 */
public class TabAdapter {

    /**
     * TAGS and CLASSES are matched by index and must keep the same length and order.
     */
    private static final String[] TAGS = {"index", "science", "advisory", "discover", "mine"};
    private static final String[] CLASSES = {
            "com.ts.zys.ui.tabfragment.IndexFragment",
            "com.ts.zys.ui.tabfragment.ScienceFragment",
            "com.ts.zys.ui.tabfragment.MyAdvisoryFragment",
            "com.ts.zys.ui.tabfragment.DiscoverFragment",
            "com.ts.zys.ui.tabfragment.IFragment"};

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
        try {
            // Classes are created by reflection, so a rename fails only at runtime. Each class
            // needs a public no-argument constructor.
            Fragment fragment = (Fragment) Class.forName(CLASSES[position]).newInstance();
            // Position 3 always gets arguments, with url present only when the menu has a
            // non-empty tabbar link.
            if (position == 3) {
                Bundle args = new Bundle();
                if (menu != null && menu.getTabbar() != null && !TextUtils.isEmpty(menu.getTabbar().getLink())) {
                    args.putString("url", menu.getTabbar().getLink());
                }
                fragment.setArguments(args);
            }
            return fragment;
        } catch (Exception e) {
            // Any creation failure is rethrown unchecked, with the class name in the message.
            throw new IllegalStateException("tab " + CLASSES[position], e);
        }
    }
}
