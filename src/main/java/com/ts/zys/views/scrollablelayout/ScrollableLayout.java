package com.ts.zys.views.scrollablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 竖直排列：头部（第一个子View）+ 其余内容。上滑先把头部滚出（最多滚到只剩statusBarHeight），
 * 头部滚出后交给内容滚动；内容滚到顶部后下滑再把头部滚回。
 */
public class ScrollableLayout extends LinearLayout {

    /** 滚动位置变化，currentY 在 0 到 maxY 之间 */
    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final ScrollableHelper helper = new ScrollableHelper();
    private OnScrollListener onScrollListener;
    private int statusBarHeight;
    private boolean scrollEnabled = true;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ScrollableHelper getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /** 头部滚出后留下的高度（标题栏+状态栏） */
    public void setStatusBarHeight(int height) {
        this.statusBarHeight = height;
    }

    /** 是否允许头部随手势滚动 */
    public void setScroll(boolean scroll) {
        this.scrollEnabled = scroll;
    }

    public int getMaxY() {
        View head = getChildAt(0);
        // For example, head 600 with statusBarHeight 150 gives 450. With no head it is 0.
        return head == null ? 0 : Math.max(0, head.getMeasuredHeight() - statusBarHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 内容区域高一个头部滚动距离，头部滚出后内容正好铺满
        int extra = getMaxY();
        // For example, height 1920, head 600, extra 450 and one middle child 100 give the last
        // child 1670. Skipped when the height is UNSPECIFIED, since that size means nothing.
        if (extra > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            View last = getChildAt(getChildCount() - 1);
            if (getChildCount() > 1 && last != null) {
                int lastHeight = height - getChildAt(0).getMeasuredHeight() + extra;
                for (int i = 1; i < getChildCount() - 1; i++) {
                    lastHeight -= getChildAt(i).getMeasuredHeight();
                }
                // Only the last child is measured again. Its width stays as first measured.
                last.measure(MeasureSpec.makeMeasureSpec(last.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, lastHeight), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, so the slop is checked against the whole movement.
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    boolean up = dy < 0;
                    // An upward drag is taken while the head is not fully out. A downward drag is
                    // taken only when the head is partly out and the inner view is at its top.
                    // Otherwise the inner content scrolls.
                    dragging = up ? getScrollY() < getMaxY() : getScrollY() > 0 && helper.isTop();
                    // onTouchEvent's first step starts here, so the slop distance does not cause a
                    // jump.
                    lastY = ev.getY();
                }
                break;
            default:
                // UP and CANCEL end the drag.
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && scrollEnabled) {
            // A finger moving up gives a positive step and scrolls the head out. scrollBy goes
            // through scrollTo below, which clamps.
            scrollBy(0, (int) (lastY - ev.getY()));
            lastY = ev.getY();
        }
        // Consumes every event that reaches the layout itself.
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        // All scrolling passes here, so the position stays in [0, maxY]. The listener is told each
        // time, even when the value does not change.
        int clamped = Math.max(0, Math.min(y, getMaxY()));
        super.scrollTo(x, clamped);
        if (onScrollListener != null) {
            onScrollListener.onScroll(clamped, getMaxY());
        }
    }
}
