/*
 * Hosts a MessageFragment inside this activity's content container and sets the title to "消息" with
 * the right title icon hidden; the fragment is added from onCreate once the content layout is set.
 */
package com.ts.zys.ui.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;
import com.ts.zys.ui.message.MessageFragment;

public class MessageActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_fragment_content_layout);
        // The fragment swap lives in initListener, and it must run after setContentLayout so the
        // container view exists when the transaction commits.
        initListener();
    }

    @Override
    protected final void initView() {
        titleText.setText("消息");
        titleRightIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void initData() {
    }

    @Override
    protected final void initListener() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment f = new MessageFragment();
        // Java evaluates ft.replace(...) before the agent call, so the replace is already queued
        // on the transaction when VdsAgent receives it.
        VdsAgent.onFragmentTransactionReplace(ft, R.id.act_more_service_ll_content, f,
                ft.replace(R.id.act_more_service_ll_content, f));
        ft.commit();
    }
}
