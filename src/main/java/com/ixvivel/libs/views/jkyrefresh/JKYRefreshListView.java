/*
 * Implements a ListView with a pull-down refresh header and a pull-up or click load-more footer.
 * onTouchEvent turns finger movement into header height or footer bottom margin. On release it
 * either starts a refresh or load through PullableViewListener, or starts the Scroller.
 * computeScroll then animates the header or footer back, and scrollBack says which one. The
 * callbacks onFinishRefresh and onFinishLoadMore end the busy state by clearing isRefreshing and
 * isLoading. The list registers itself as its own scroll listener, passes those callbacks on to
 * the caller's listener, and caches the total item count for detecting the bottom.
 */
package com.ixvivel.libs.views.jkyrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

public class JKYRefreshListView extends ListView implements
        AbsListView.OnScrollListener {

    /**
     * Finger movement is divided by this before it changes the header or footer, so a 90px drag
     * grows the header by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private static final int SCROLL_DURATION = 400; // scroll back duration
    private static final int PULL_LOAD_MORE_DELTA = 50; // when pull up > 50px
    // at bottom, trigger
    // load more.

    private static final int SCROLL_BACK_HEADER = 0;
    /**
     * Values for scrollBack, which tell computeScroll whether the running Scroller drives the
     * header height or the footer margin.
     */
    private static final int SCROLL_BACK_FOOTER = 1;

    /**
     * Static and shared by all instances, but init reads it only once per list, so replacing it
     * affects only lists constructed afterwards.
     */
    protected static DefaultRefreshHeaderCreater sHeaderCreater = new DefaultRefreshHeaderCreaterImpl();

    /**
     * -1 means no previous touch Y, and it is reset to -1 on every release.
     */
    private float mLastY = -1; // save event y
    private Scroller mScroller; // used for scroll back
    /**
     * Holds the caller's listener because setOnScrollListener is overridden and the list itself
     * stays registered with ListView.
     */
    private OnScrollListener mScrollerListener; // user's scroll listener
    private PullableViewListener mListViewListener;

    // -- header view
    private PullListHeader mHeadView;
    // -- footer view
    private PullListViewFooter mFooterView;
    // total list items, used to detect is at the bottom of listview.
    private int mTotalItemCount;

    // for mScroller, scroll back from header or footer.
    private int scrollBack;

    /**
     * enablePullRefresh is set false while a refresh runs, so a second release can't start another
     * one, and onFinishRefresh restores it.
     */
    private boolean isFooterAdded, enablePullRefresh = true,
            enablePullLoad = false, isRefreshing, isLoading;
    /**
     * When set, a refresh or load-more triggered by the user ends immediately without calling
     * PullableViewListener.
     */
    private boolean refreshNoData = false, loadMoreNoData = false;
    private Context context;

    public JKYRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public JKYRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JKYRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Goes through super.setOnScrollListener because the override only stores the caller's
     * listener. The header falls back to ZysRefreshHeader when the creator returns null. The
     * footer is created here but added only in setAdapter.
     */
    private void init(Context context) {
        this.context = context;
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // 设置滚动监听
        super.setOnScrollListener(this);
        mHeadView = sHeaderCreater.createRefreshHeader(context);
        if (null == mHeadView) {
            mHeadView = new ZysRefreshHeader(context);
        }
        addHeaderView(mHeadView.getView());
        // 初始化加载更多FooterView
        mFooterView = new PullListViewFooter(context);
    }

    public void removeHeadView() {
        removeHeaderView(mHeadView.getView());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // add the footer view only once.
        if (!isFooterAdded) {
            // The flag keeps repeated setAdapter calls from adding the footer twice, and the
            // footer is added before super.setAdapter so the adapter includes it.
            isFooterAdded = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    private void dismissNoDataIndicator() {
    }

    public void setPullToRefreshEnable(boolean enablePullRefresh) {
        this.enablePullRefresh = enablePullRefresh;
        if (null != mHeadView) {
            mHeadView.enableRefresh(enablePullRefresh);
        }
    }

    //******************************刷新逻辑*****************************************************************
    // 刷新后是否有数据
    public void setPullToRefreshNoData(boolean refreshNoData) {
        // Setting true also ends a refresh that is running now.
        this.refreshNoData = refreshNoData;
        if (refreshNoData) {
            onFinishRefresh();
        }
    }

    // 加载更多后是否有数据
    public void setPullToLoadMoreNoData(boolean loadMoreNoData) {
        this.loadMoreNoData = loadMoreNoData;
        if (loadMoreNoData) {
            onFinishLoadMore();
        }
    }

    /**
     * 启用或禁用加载更多功能
     */
    public void setPullLoadEnable(boolean enable) {
        // Enabling resets isLoading and returns the footer to state 0. Both pulling and clicking
        // then start a load.
        enablePullLoad = enable;
        if (!enablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            isLoading = false;
            mFooterView.show();
            mFooterView.setState(0);
            // both "pull up" and "click" will invoke load more.
            mFooterView
                    .setOnClickListener(new FooterClickListener(this));
        }
    }

    /**
     * 开始刷新,主动调用刷新
     */
    public void startRefresh() {
        // Changes only the flags and the header state, not its height, and unlike a release it
        // ignores refreshNoData.
        isRefreshing = true;
        enablePullRefresh = false;
        mHeadView.onStateChange(PullListHeader.State.STATE_REFRESH_ING);
        if (null != mListViewListener) {
            mListViewListener.onRefresh();
        }
    }

    /**
     * 开始加载更多
     */
    public void startLoadMore() {
        // Footer state 2 is set first, and with loadMoreNoData it drops straight back to state 0
        // without calling the listener.
        isLoading = true;
        mFooterView.setState(2);
        // 是否有更多数据
        if (loadMoreNoData) {
            onFinishLoadMore();
        } else {
            if (null != mListViewListener) {
                mListViewListener.onLoadMore();
            }
        }
    }

    /**
     * 停止刷新，恢复默认状态。
     */
    public void onFinishRefresh() {
        // Does nothing unless a refresh is running, so duplicate calls are harmless. isRefreshing
        // is cleared before resetHeaderHeight, so the header collapses to 0.
        if (isRefreshing) {
            isRefreshing = false;
            enablePullRefresh = true;
            if (null != mHeadView) {
                mHeadView.onStateChange(PullListHeader.State.STATE_REFRESH_COMPLETE);
                resetHeaderHeight();
            }
        }
    }

    /**
     * Picks the target height: 0 when idle, the refresh height when refreshing and pulled past it,
     * and no animation when refreshing at or below it. Example: visible 180, refresh height 120
     * and refreshing gives a scroll from 180 by -60 over 400ms. When idle it is -180.
     */
    private void resetHeaderHeight() {
        if (null == mHeadView) {
            return;
        }
        int height = mHeadView.getVisibleHeight();
        if (height == 0) {
            return;
        }
        if (isRefreshing && height <= mHeadView.getRefreshHeight()) {
            return;
        }
        int finalHeight = 0;
        if (isRefreshing && height > mHeadView.getRefreshHeight()) {
            finalHeight = mHeadView.getRefreshHeight();
        }
        scrollBack = SCROLL_BACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height,
                SCROLL_DURATION);
        // The redraw calls computeScroll, which applies the animation frame by frame.
        invalidate();
    }

    /**
     * 停止加载更多，恢复默认状态。
     */
    public void onFinishLoadMore() {
        // Only the footer state changes here. The margin is animated back by resetFooterHeight on
        // release.
        if (isLoading) {
            isLoading = false;
            mFooterView.setState(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the Y when no ACTION_DOWN was seen since the last reset, so the first delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used so the delta is unaffected by the list moving under the
                // finger as the header grows.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header branch runs at the top when the header is already more than 5px open
                // or the finger moved down more than 5px. Upward moves then shrink it. Example:
                // deltaY 9 grows it by 5.
                if (getFirstVisiblePosition() == 0
                        && (null != mHeadView && (mHeadView
                        .getVisibleHeight() > 5 || deltaY > 5))) {
                    // the first item is showing, header has shown or pull
                    // down.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    mHeadView.onHeaderHeightChange(mHeadView.getVisibleHeight());
                    invokeOnScrolling();
                } else if (enablePullLoad
                        && getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getBottomMargin() > 5 || deltaY < 5)) {
                    // last item, already pulled up or want to pull up.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            // Every other action, such as UP or CANCEL, counts as a release: it clears mLastY and
            // decides refresh, load and scroll-back.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (enablePullRefresh && null != mHeadView
                            && mHeadView.getVisibleHeight() > mHeadView.getRefreshHeight()) {
                        // Mirrors startRefresh but honours refreshNoData.
                        isRefreshing = true;
                        enablePullRefresh = false;
                        mHeadView.onStateChange(PullListHeader.State.STATE_REFRESH_ING);
                        if (refreshNoData) {
                            onFinishRefresh();
                        } else {
                            if (null != mListViewListener) {
                                dismissNoDataIndicator();
                                mListViewListener.onRefresh();
                            }
                        }
                    }
                    // Runs after the flags change, so a new refresh settles at the refresh height
                    // and otherwise the header collapses.
                    resetHeaderHeight();
                }
                // mTotalItemCount comes from onScroll and includes header and footer rows.
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    // invoke load more.
                    if (enablePullLoad
                            && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA
                            && !isLoading) {
                        // Requires the footer to be pulled past 50px and no load already running.
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The event always reaches ListView, so normal scrolling continues alongside the pull.
        return super.onTouchEvent(ev);
    }

    private void updateHeaderHeight(float delta) {
        if (null != mHeadView) {
            // The delta is truncated to int, so moves under 1px after damping add nothing.
            mHeadView.setVisibleHeight((int) delta + mHeadView.getVisibleHeight());
            // The arrow state toggles only while pull-refresh is enabled and idle, so a running
            // refresh keeps STATE_REFRESH_ING.
            if (enablePullRefresh && !isRefreshing) {
                // update the arrow
                if (mHeadView.getVisibleHeight() > mHeadView.getRefreshHeight()) {
                    mHeadView.onStateChange(PullListHeader.State.STATE_READY_TO_REFRESH);
                } else {
                    mHeadView.onStateChange(PullListHeader.State.STATE_NORMAL);
                }
            }
        }
        // Keeps the list pinned at the top while the header grows.
        setSelection(0); // scroll to top each time
    }

    private void updateFooterHeight(float delta) {
        // Example: margin 40 plus a delta of 18 gives 58, which is over 50, so the state becomes
        // 1.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (enablePullLoad && !isLoading) {
            if (height > PULL_LOAD_MORE_DELTA) { // height enough to invoke load
                // more.
                mFooterView.setState(1);
            } else {
                mFooterView.setState(0);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        // Animates back only when the footer was actually pulled.
        if (bottomMargin > 0) {
            scrollBack = SCROLL_BACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin,
                    SCROLL_DURATION);
            invalidate();
        }
    }

    private void invokeOnScrolling() {
        // Only listeners that implement PullableViewScrollListener hear about pull changes.
        if (mScrollerListener instanceof PullableViewScrollListener) {
            PullableViewScrollListener l = (PullableViewScrollListener) mScrollerListener;
            l.onPullableViewScroll(this);
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame writes its current Y into the target chosen by
        // scrollBack. postInvalidate schedules the next frame until computeScrollOffset returns
        // false.
        if (mScroller.computeScrollOffset()) {
            if (scrollBack == SCROLL_BACK_HEADER) {
                if (null != mHeadView) {
                    mHeadView.setVisibleHeight(mScroller.getCurrY());
                }
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Deliberately skips super, so the list stays the registered listener and forwards both
        // callbacks.
        mScrollerListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != mScrollerListener) {
            mScrollerListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Cached for the bottom checks in onTouchEvent.
        mTotalItemCount = totalItemCount;
        if (null != mScrollerListener) {
            mScrollerListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    /**
     * 设置列表刷新过程监听器
     */
    public void setPullableViewListener(
            PullableViewListener pullableViewListener) {
        mListViewListener = pullableViewListener;
    }

    /**
     * 设置刷新头
     */
    public void setHeaderView(PullListHeader head) {
        // The current and the new header must be non-null. The new header does not get
        // enablePullRefresh applied.
        removeHeaderView(mHeadView.getView());
        mHeadView = head;
        addHeaderView(mHeadView.getView());
    }

    /**
     * 获得加载更多底部
     */
    public PullListViewFooter getFooterView() {
        return mFooterView;
    }

    /**
     * 获得刷新头
     */
    public PullListHeader getHeadView() {
        return mHeadView;
    }

    /**
     * 设置默认刷新头创建器
     *
     * @param creater {@link DefaultRefreshHeaderCreater}
     */
    public static void setDefaultRefreshHeaderCreater(DefaultRefreshHeaderCreater creater) {
        // Lists already built keep their header.
        sHeaderCreater = creater;
    }

}
