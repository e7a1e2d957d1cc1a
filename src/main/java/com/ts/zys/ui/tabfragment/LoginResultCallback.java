package com.ts.zys.ui.tabfragment;

import android.content.Intent;

import com.ixvivel.libs.tools.activityresult.ActivityResultHelper;
import com.ts.zys.bean.menu.MenuItem;

/**
 * 点需要登录的菜单先去登录，登录回来后接着打开该菜单
 */
final class LoginResultCallback implements ActivityResultHelper.ResultCallback {

    private final IFragment fragment;
    private final MenuItem item;

    LoginResultCallback(IFragment fragment, MenuItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public void onResultOK(int requestCode, Intent data) {
        if (fragment.app.loggedIn) {
            IFragment.onMenuItemClick(fragment, item);
        }
    }

    /**
     * A cancel is handled like OK. The loggedIn flag alone decides whether the menu opens.
     */
    @Override
    public void onResultCancel(int requestCode) {
        onResultOK(requestCode, null);
    }
}
