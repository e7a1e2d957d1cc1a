package com.ixvivel.jkyrecyclerview.listener;

import android.view.View;

/** 点击列表项里的某个控件，带该项的位置和数据。 */
public interface OnItemViewClickListener<T> {
    /**
     * view is the clicked control inside the item; data is that item's bean.
     */
    void onClick(View view, int position, T data);
}
