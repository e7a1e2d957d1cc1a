package com.ts.zys.ui.discover;

/**
 * 全部服务号下拉刷新：重新加载列表
 */
final class AddDirectServiceRefreshTask implements Runnable {

    private final AddDirectServiceActivity activity;

    AddDirectServiceRefreshTask(AddDirectServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A refresh that fires after the page starts closing loads nothing.
        if (!activity.isFinishing()) {
            activity.loadServiceList();
        }
    }
}
