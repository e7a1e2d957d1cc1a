package com.ts.zys.ui.mine;

import com.ts.zys.view.WaderListView;

/**
 * 本地医生列表底部的点击：还有下一页(4)或网络错误(2)时加载下一页
 */
final class FooterClickListener implements WaderListView.OnFooterClickListener {
    private final LocalDoctorsFragment fragment;

    FooterClickListener(LocalDoctorsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void loadMore(WaderListView listView, int status) {
        // Other footer states, such as loading or no more data, ignore the click.
        if (status == 4 || status == 2) {
            fragment.loadMoreDoctors();
        }
    }
}
