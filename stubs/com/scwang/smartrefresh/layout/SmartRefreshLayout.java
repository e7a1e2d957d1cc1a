// Stand-in for SmartRefreshLayout 1.1 (not served): lays out its content with a header above and
// a footer below (children of the layout or set in code); pulling the content down past the
// header's height refreshes, pulling it up past the footer's (or scrolling to its end, when auto
// load-more is on) loads more; autoRefresh() refreshes at once. The header and footer are told
// each move and state change, the listeners each refresh and load, and finish*() springs back
// after the header's or footer's onFinish delay. No spring animation: positions jump.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

/**
 * The library's layout also follows nested scrolling of its content. This one drags only on the
 * touches it intercepts below, so a nested-scrolling child's fling or overscroll never pulls the
 * header or footer.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
    private RefreshHeader header;
    private RefreshFooter footer;
    private View content;
    private boolean headerInitialized, footerInitialized;
    private boolean enableRefresh = true, enableLoadMore = true, enableAutoLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private SimpleMultiPurposeListener multiPurposeListener;
    private RefreshState state = RefreshState.None;
    private int spinner; // > 0: pulled down (header shows), < 0: pulled up (footer shows)
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (enableAutoLoadMore && content != null && !content.canScrollVertically(1)
                    && (enableLoadMoreWhenContentNotFull || content.canScrollVertically(-1))) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipChildren(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && header == null) {
                header = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && footer == null) {
                footer = (RefreshFooter) child;
            } else if (content == null) {
                content = child;
            }
        }
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        headerInitialized = false;
        addView(header.getView());
        return this;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        footerInitialized = false;
        addView(footer.getView());
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        if (footer != null) {
            footer.getView().setVisibility(enabled ? VISIBLE : GONE);
        }
        return this;
    }

    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    /** Refreshes on the next loop, as if the header had been pulled and released. */
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    /** Refreshes after delayed ms, as if the header had been pulled and released. */
    public boolean autoRefresh(int delayed) {
        // The library also returns false when refresh is disabled. This check does not, so after
        // setEnableRefresh(false) autoRefresh still starts a refresh.
        if (state != RefreshState.None) {
            return false;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.None) {
                    startRefresh();
                }
            }
        }, delayed);
        return true;
    }

    /** Loads more on the next loop, as if the footer had been pulled up and released. */
    public boolean autoLoadMore() {
        // The library returns false when loading more is disabled or there is no more data. This
        // returns true, and startLoadMore then does nothing.
        if (state != RefreshState.None) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (state == RefreshState.None) {
                    startLoadMore();
                }
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state != RefreshState.Refreshing) {
                    return;
                }
                // A refresh starts the list over, so loading more is possible again.
                setNoMoreData(false);
                finishWith(header, RefreshState.RefreshFinish, true);
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    private RefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMore) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (noMore) {
                    setNoMoreData(true);
                }
                if (state == RefreshState.Loading) {
                    finishWith(footer, RefreshState.LoadFinish, success);
                }
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        return finishLoadMore();
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) {
            footer.setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public RefreshLayout setLoadmoreFinished(boolean finished) {
        return setNoMoreData(finished);
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }

    private void startRefresh() {
        initHeaderFooter();
        int height = header == null ? 0 : header.getView().getMeasuredHeight();
        moveSpinner(height, false);
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.onReleased(this, height, height * 5 / 2);
            header.onStartAnimator(this, height, height * 5 / 2);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (!enableLoadMore || noMoreData || state != RefreshState.None) {
            return;
        }
        initHeaderFooter();
        int height = footer == null ? 0 : footer.getView().getMeasuredHeight();
        moveSpinner(-height, false);
        setState(RefreshState.Loading);
        if (footer != null) {
            footer.onReleased(this, height, height * 5 / 2);
            footer.onStartAnimator(this, height, height * 5 / 2);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
        if (multiPurposeListener != null) {
            multiPurposeListener.onLoadMore(this);
        }
    }

    private void finishWith(RefreshInternal internal, RefreshState finished, boolean success) {
        setState(finished);
        int delay = internal == null ? 0 : internal.onFinish(this, success);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                moveSpinner(0, false);
                setState(RefreshState.None);
            }
        }, Math.max(0, delay));
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
    }

    private void moveSpinner(int offset, boolean isDragging) {
        spinner = offset;
        scrollTo(0, -offset);
        if (offset >= 0 && header != null) {
            int h = header.getView().getMeasuredHeight();
            header.onMoving(isDragging, h == 0 ? 0 : offset / (float) h, offset, h, h * 5 / 2);
            if (isDragging && multiPurposeListener != null) {
                multiPurposeListener.onHeaderPulling(header, h == 0 ? 0 : offset / (float) h, offset, h, h * 3 / 2);
            }
        }
        if (offset <= 0 && footer != null) {
            int h = footer.getView().getMeasuredHeight();
            footer.onMoving(isDragging, h == 0 ? 0 : -offset / (float) h, -offset, h, h * 5 / 2);
        }
    }

    private void initHeaderFooter() {
        if (header != null && !headerInitialized) {
            headerInitialized = true;
            int h = header.getView().getMeasuredHeight();
            header.onInitialized(this, h, h * 5 / 2);
        }
        if (footer != null && !footerInitialized) {
            footerInitialized = true;
            int h = footer.getView().getMeasuredHeight();
            footer.onInitialized(this, h, h * 5 / 2);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == RefreshState.None && content != null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                dragging = true;
            } else if (dy < -touchSlop && enableLoadMore && !noMoreData && !content.canScrollVertically(1)) {
                dragging = true;
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return true;
                }
                initHeaderFooter();
                // Damped: the content moves half as far as the finger.
                int offset = (int) ((ev.getY() - downY) / 2);
                if (offset > 0 && enableRefresh) {
                    int h = header == null ? 0 : header.getView().getMeasuredHeight();
                    offset = Math.min(offset, h * 5 / 2);
                    setState(offset >= h ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                } else if (offset < 0 && enableLoadMore && !noMoreData) {
                    int h = footer == null ? 0 : footer.getView().getMeasuredHeight();
                    offset = Math.max(offset, -h * 5 / 2);
                    setState(-offset >= h ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                } else {
                    offset = 0;
                }
                moveSpinner(offset, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (state == RefreshState.ReleaseToRefresh) {
                        startRefresh();
                    } else if (state == RefreshState.ReleaseToLoad) {
                        setState(RefreshState.None);
                        startLoadMore();
                    } else {
                        moveSpinner(0, false);
                        setState(RefreshState.None);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            if (child == content) {
                int mode = MeasureSpec.getMode(heightMeasureSpec);
                child.measure(childWidth, MeasureSpec.makeMeasureSpec(height, mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY));
                contentHeight = child.getMeasuredHeight();
            } else {
                LayoutParams lp = child.getLayoutParams();
                child.measure(childWidth, lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? contentHeight : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = child.getMeasuredHeight();
            if (header != null && child == header.getView()) {
                child.layout(0, -h, width, 0);
            } else if (footer != null && child == footer.getView()) {
                child.layout(0, height, width, height + h);
            } else {
                child.layout(0, 0, width, h);
            }
        }
        initHeaderFooter();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }
}
