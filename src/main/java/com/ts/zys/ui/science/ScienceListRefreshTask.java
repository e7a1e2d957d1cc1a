package com.ts.zys.ui.science;

/**
 * 回到顶部后开始下拉刷新
 */
final class ScienceListRefreshTask implements Runnable {

    private final ScienceListFragment fragment;

    ScienceListRefreshTask(ScienceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Touches the list view directly, so it must run on the UI thread.
        fragment.listView.startRefresh();
    }
}
