package com.ixvivel.libs.views.swipemenulistview;

/**
 * 为每一行创建侧滑菜单的按钮
 */
public interface SwipeMenuCreator {

    /**
     * Called each time a row view is built; add the row's buttons to the given menu.
     */
    void create(SwipeMenu menu);
}
