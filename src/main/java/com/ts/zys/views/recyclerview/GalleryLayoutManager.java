package com.ts.zys.views.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 画廊式横向列表：停在中间的一项为选中项，各项按离中心的距离交给ItemTransformer变换
 */
public class GalleryLayoutManager extends LinearLayoutManager {
    /**
     * Set only by attach(). onLayoutChildren pads this RecyclerView, so bind with attach() rather
     * than setLayoutManager alone.
     */
    private RecyclerView recyclerView;
    private ItemTransformer itemTransformer;
    private OnItemSelectedListener onItemSelectedListener;
    private int selectedPosition;
    /** 已通知过的选中项，-1为未通知 */
    private int reportedPosition = -1;

    public interface ItemTransformer {
        /** fraction为该项中心离列表中心的距离与一项宽度之比，居中为0 */
        void transformItem(GalleryLayoutManager layoutManager, View item, float fraction);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(RecyclerView recyclerView, View item, int position);
    }

    public GalleryLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setItemTransformer(ItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * 绑定列表：停止滚动时居中的一项成为选中项
     */
    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(this);
        // Items lying in the side padding must still be drawn.
        recyclerView.setClipToPadding(false);
        // After a fling the nearest item snaps to the centre, so when scrolling goes idle one item
        // is centred.
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                transformItems();
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                // The selection changes only when scrolling stops, not while dragging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View center = centerChild();
                    if (center != null) {
                        select(getPosition(center));
                    }
                }
            }
        });
    }

    public void setSelectedPosition(int position) {
        select(position);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() > 0) {
            // 左右各留半个列表宽减半项宽，首尾两项也能滚到中间（滚到某项即让它居中）
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            int padding = Math.max(0, getWidth() - getDecoratedMeasuredWidth(first)) / 2;
            // Give the measuring view back so the layout below can reuse it.
            recycler.recycleView(first);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
        super.onLayoutChildren(recycler, state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        transformItems();
        // Reports the selection once after the first layout that has items, since reportedPosition
        // starts at -1. A position past the end is clamped to the last item.
        if (getItemCount() > 0 && reportedPosition != selectedPosition) {
            select(Math.min(selectedPosition, getItemCount() - 1));
        }
    }

    /**
     * Out-of-range positions are ignored and the old selection stays. The item passed is null when
     * that position is not laid out.
     */
    private void select(int position) {
        if (position < 0 || position >= getItemCount()) {
            return;
        }
        selectedPosition = position;
        reportedPosition = position;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(recyclerView, findViewByPosition(position), position);
        }
    }

    /**
     * Returns the child whose centre is nearest the list centre. On a tie the earlier child wins.
     * Returns null when there are no children.
     */
    private View centerChild() {
        int center = getWidth() / 2;
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((getDecoratedLeft(child) + getDecoratedRight(child)) / 2 - center);
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }
        return closest;
    }

    private void transformItems() {
        if (itemTransformer == null) {
            return;
        }
        int center = getWidth() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // At least 1 so a child not yet laid out cannot divide by zero.
            int width = Math.max(1, child.getWidth());
            // For example, centre 540 and an item 600 wide centred at 840 give 0.5. Items more
            // than one width away all get ±1.
            float fraction = ((getDecoratedLeft(child) + getDecoratedRight(child)) / 2f - center) / width;
            itemTransformer.transformItem(this, child, Math.max(-1f, Math.min(1f, fraction)));
        }
    }
}
