package com.ts.zys;

import android.view.View;

/**
 * 关闭悬浮提示条：通知所有页面隐藏
 */
final class SuspendCloseListener implements View.OnClickListener {
    private final BaseActivity activity;
    private final BaseFragment fragment;

    /**
     * Each constructor sets exactly one of the two fields, and onClick picks its branch on that.
     */
    SuspendCloseListener(BaseActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    SuspendCloseListener(BaseFragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // When activity is null, fragment is non-null by construction.
        if (activity != null) {
            activity.sendSuspendStatusChanged();
        } else {
            fragment.hideSuspend();
        }
    }
}
