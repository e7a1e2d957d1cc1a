package com.ts.zys.ui.science;

import com.ts.zys.adapter.science.ScienceListAdapter;

/**
 * 辟谣列表分享后上报分享统计
 */
final class ScienceShareCallback implements ScienceListAdapter.ShareCallback {

    private final ScienceListFragment fragment;

    ScienceShareCallback(ScienceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShared(String pid) {
        // The shared item's pid is passed on unchanged for the report.
        fragment.reportShare(pid);
    }
}
