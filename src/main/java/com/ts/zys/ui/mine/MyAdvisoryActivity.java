/*
 * Hosts the consultations screen: it sets up the title bar, reads the "tab_position" extra
 * (default 0), and places a MyAdvisoryFragment for that tab into the content container. onCreate
 * sets the layout before calling initListener, so the container exists when the replace runs.
 */
package com.ts.zys.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.ui.tabfragment.MyAdvisoryFragment;

public class MyAdvisoryActivity extends BaseFragmentActivity {

    @Override
    protected void initView() {
        titleText.setText("我的咨询");
        titleRightIcon.setVisibility(View.INVISIBLE);
        titleBottomLine.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        // Stays 0 when the activity was started without an intent.
        int tabPos = 0;
        Intent intent = getIntent();
        if (intent != null) {
            tabPos = intent.getIntExtra("tab_position", 0);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = MyAdvisoryFragment.newInstance(tabPos);
        // The replace call runs once, as the last argument to VdsAgent; the commit below is still
        // needed to apply it.
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.act_more_service_ll_content, fragment,
                transaction.replace(R.id.act_more_service_ll_content, fragment));
        transaction.commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_fragment_content_layout);
        initListener();
    }
}
