package com.ixvivel.jkyrecyclerview.listener;

import android.view.View;

/** 点击列表项中的子控件，带该项的数据。 */
public interface OnChildBeanClickListener<T> {
    /**
     * childView is the clicked control inside the item; data is that item's bean.
     */
    void onClick(View childView, int position, T data);
}
