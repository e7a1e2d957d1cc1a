package com.ts.zys.ui.discover;

/**
 * 我的服务号下拉刷新：重新加载列表
 */
final class DirectServiceRefreshTask implements Runnable {

    private final DirectServiceActivity activity;

    DirectServiceRefreshTask(DirectServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Once the page is finishing, nothing is loaded.
        if (!activity.isFinishing()) {
            activity.loadServiceList();
        }
    }
}
