package com.ixvivel.libs.views.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 包住一个 PullableScrollView：内容滚到底时（可加载时）开始加载更多，loadmoreFinish 结束
 */
public class PullToRefreshLayout extends FrameLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout layout);

        void onLoadMore(PullToRefreshLayout layout);
    }

    private OnRefreshListener listener;
    /**
     * Blocks repeated onLoadMore while the view stays at the bottom. Only loadmoreFinish clears
     * it, so it must be called after failures too, or loading never fires again.
     */
    private boolean loading;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** 内容滚到了底 */
    void onReachBottom() {
        if (!loading && listener != null) {
            loading = true;
            listener.onLoadMore(this);
        }
    }

    /** 加载更多结束：SUCCEED 或 FAIL */
    public void loadmoreFinish(int result) {
        loading = false;
    }
}
