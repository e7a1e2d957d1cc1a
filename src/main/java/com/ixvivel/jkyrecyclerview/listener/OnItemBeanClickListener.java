package com.ixvivel.jkyrecyclerview.listener;

import android.view.View;

/** 点击列表项，带该项的数据。 */
public interface OnItemBeanClickListener<T> {
    /**
     * itemView is the whole row; data is the bean at position.
     */
    void onItemClick(View itemView, int position, T data);
}
