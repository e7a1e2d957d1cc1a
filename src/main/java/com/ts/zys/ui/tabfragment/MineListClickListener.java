package com.ts.zys.ui.tabfragment;

import android.view.View;

import com.ts.zys.bean.menu.MenuItem;

/**
 * "我的"页列表菜单项的点击：需要登录的先登录
 */
final class MineListClickListener implements View.OnClickListener {

    private final IFragment fragment;
    private final MenuItem item;

    MineListClickListener(IFragment fragment, MenuItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    /**
     * Shares IFragment.onMenuItemClick with MenuItemClickListener, so both menus behave the same.
     */
    @Override
    public void onClick(View v) {
        IFragment.onMenuItemClick(fragment, item);
    }
}
