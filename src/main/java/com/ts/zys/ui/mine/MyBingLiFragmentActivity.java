/*
 * Medical-record screen that shows either a list page or an unlock page inside main_content,
 * chosen by whether the user's lockCode is empty. The title's right text opens a password screen,
 * and the same lockCode test picks which one. Both fragments are built in initData and reused by
 * changeFragment.
 */
package com.ts.zys.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.ts.zys.BaseFragment;
import com.ts.zys.BaseFragmentActivity;
import com.ts.zys.R;

/**
 * 我的病历
 */
public class MyBingLiFragmentActivity extends BaseFragmentActivity {

    /**
     * Built once in initData; onCreate passes it, or listFragment, to changeFragment.
     */
    private BaseFragment unlockFragment;
    private BaseFragment listFragment;
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.act_my_bingli_layout);
        // No lock code shows the list page; a set lock code shows the unlock page.
        if(TextUtils.isEmpty(app.userInfo.lockCode)){
            changeFragment(listFragment);
        }else{
            changeFragment(unlockFragment);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
         unlockFragment = new BingliUnLockFragment();
        listFragment = new BingliListFragment();
    }

    /**
     * 显示子项页面
     */
    public void changeFragment(Fragment fragment) {
        // Every switch goes to the main_content container.
        super.changeFragment(R.id.main_content, fragment);
    }

    @Override
    protected void initView() {
        titleText.setText("我的病历");
        titleRightIcon.setVisibility(View.GONE);
        titleRightText.setVisibility(View.VISIBLE);
        // Registers this activity so the tap reaches handleViewClick with title_tv_right.
        titleRightText.setOnClickListener(this);
        titleRightText.setText("访问密码");

    }

    @Override
    protected void handleViewClick(int resId) {
        super.handleViewClick(resId);
        Intent intent = null;
        switch (resId) {
            case R.id.title_tv_right:
                // The same lock-code test picks the target: with a code the password-change screen,
                // without one the set-password screen.
                if (!TextUtils.isEmpty(app.userInfo.lockCode)) {
                    intent = new Intent(this, BingliUpdatePwd.class);
                } else {
                    intent = new Intent(this, BingliSetCasePwd.class);
                }
                break;
        }
        if (intent != null) {
            startActivity(intent);
            // Applies the child-screen entry animation after the new screen is started.
            AnimationUtils.makeInChildBottomAnimation(this);
        }
    }
}
