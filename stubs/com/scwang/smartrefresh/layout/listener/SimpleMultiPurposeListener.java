// Stand-in for SmartRefreshLayout's SimpleMultiPurposeListener (not served), with the 1.0 name
// the callers override (onHeaderPulling) and onLoadMore: told of header pulls, refreshes and loads
// besides the refresh and load-more listeners.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SimpleMultiPurposeListener {

    public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight) {
    }

    public void onRefresh(RefreshLayout refreshLayout) {
    }

    public void onLoadMore(RefreshLayout refreshLayout) {
    }
}
