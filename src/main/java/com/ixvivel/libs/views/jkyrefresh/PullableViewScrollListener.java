package com.ixvivel.libs.views.jkyrefresh;

import android.view.View;
import android.widget.AbsListView;

/**
 * 滚动监听，另外收到头部、底部高度变化
 */
public interface PullableViewScrollListener extends AbsListView.OnScrollListener {
    void onPullableViewScroll(View view);
}
