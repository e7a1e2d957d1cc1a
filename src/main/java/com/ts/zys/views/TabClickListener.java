package com.ts.zys.views;

import android.view.View;

/**
 * TabLayoutView 中一个标签的点击，带着它的位置交给 ItemClickListener
 */
final class TabClickListener implements View.OnClickListener {
    private final TabLayoutView layout;
    private final int position;

    TabClickListener(TabLayoutView layout, int position) {
        this.layout = layout;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Read at click time, so a listener set after the tabs exist still receives clicks.
        if (layout.itemClickListener != null) {
            layout.itemClickListener.onViewItemClick(position, v);
        }
    }
}
