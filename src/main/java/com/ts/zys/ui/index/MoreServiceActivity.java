/*
 * Shows the discover screen by putting a DiscoverFragment into the same container layout the
 * message screen uses, with the title set to "发现" and the right title icon hidden. The fragment
 * gets a "show_title" flag of false so that only this activity's title bar is drawn.
 */
package com.ts.zys.ui.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.ui.tabfragment.DiscoverFragment;

/**
 * 功能：更多服务
 */
public class MoreServiceActivity extends BaseFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_fragment_content_layout);
        // Calling initListener here after setContentLayout is what puts the fragment on screen,
        // because the container has to be inflated first.
        initListener();
    }

    @Override
    protected final  void initView() {
        titleText.setText("发现");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final  void initData() {
    }

    @Override
    protected final  void initListener() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment f = new DiscoverFragment();
        // Arguments must be set before the fragment is attached; here that happens before replace
        // and commit.
        Bundle data = new Bundle();
        data.putBoolean("show_title",false);
        f.setArguments(data);
        VdsAgent.onFragmentTransactionReplace(ft, R.id.act_more_service_ll_content, f,
                ft.replace(R.id.act_more_service_ll_content, f));
        ft.commit();
    }

}
