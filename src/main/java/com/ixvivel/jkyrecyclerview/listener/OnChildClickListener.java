package com.ixvivel.jkyrecyclerview.listener;

import android.view.View;

/** 点击列表项中的子控件。 */
public interface OnChildClickListener<T> {
    /**
     * Same as OnChildBeanClickListener, but without the item's data.
     */
    void onClick(View childView, int position);
}
