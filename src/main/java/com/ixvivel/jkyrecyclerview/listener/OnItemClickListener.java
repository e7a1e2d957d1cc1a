package com.ixvivel.jkyrecyclerview.listener;

import android.view.View;

/** 点击列表项。 */
public interface OnItemClickListener {
    /**
     * Receives the clicked row view and its position, with no data.
     */
    void onItemClick(View itemView, int position);
}
