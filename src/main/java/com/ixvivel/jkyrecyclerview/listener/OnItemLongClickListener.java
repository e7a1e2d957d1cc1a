package com.ixvivel.jkyrecyclerview.listener;

import android.view.View;

/** 长按列表项。 */
public interface OnItemLongClickListener {
    /**
     * A long press on a row; receives the row view and its position.
     */
    void onItemLongClick(View itemView, int position);
}
