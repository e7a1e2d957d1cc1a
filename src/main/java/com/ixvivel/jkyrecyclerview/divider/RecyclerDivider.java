package com.ixvivel.jkyrecyclerview.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的分割线：图片分割线或空白间隔
 */
public class RecyclerDivider extends RecyclerView.ItemDecoration {
    private final int size;
    private final Drawable drawable;
    private boolean lastItemBottom;

    private RecyclerDivider(int size, Drawable drawable) {
        this.size = size;
        this.drawable = drawable;
    }

    /** 高度为sizeRes的图片分割线 */
    public static RecyclerDivider newDrawableDivider(Context context, int sizeRes, int drawableRes) {
        return new RecyclerDivider(context.getResources().getDimensionPixelSize(sizeRes),
                ContextCompat.getDrawable(context, drawableRes));
    }

    /** 高度为sizeRes的空白间隔 */
    public static RecyclerDivider newSpaceDivider(Context context, int sizeRes) {
        return new RecyclerDivider(context.getResources().getDimensionPixelSize(sizeRes), null);
    }

    /** 最后一项下面也加分割线 */
    public RecyclerDivider includeLastItemBottom() {
        lastItemBottom = true;
        return this;
    }

    /**
     * Every item gets a divider below it except the last one, unless includeLastItemBottom was
     * called.
     */
    private boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        return lastItemBottom || position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap is added below the item only, so the drawable in onDraw fits exactly into it.
        outRect.set(0, 0, 0, hasDivider(view, parent) ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A space divider only reserves the gap in getItemOffsets; nothing is drawn.
        if (drawable == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                // Spans the parent's inner width, from the child's bottom edge down by size
                // pixels, which is the reserved gap.
                drawable.setBounds(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + size);
                drawable.draw(c);
            }
        }
    }
}
