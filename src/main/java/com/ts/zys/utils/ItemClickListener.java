package com.ts.zys.utils;

/**
 * 列表条目点击：条目数据、位置、动作（条目内被点的部分）
 */
public interface ItemClickListener {

    /**
     * action tells which part of the row was hit, so one listener can serve several controls.
     */
    void onItemClick(Object data, int position, int action);
}
