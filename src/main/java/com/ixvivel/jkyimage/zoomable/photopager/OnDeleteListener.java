package com.ixvivel.jkyimage.zoomable.photopager;

/**
 * 删除了第 position 张图片
 */
public interface OnDeleteListener {
    /**
     * position is the index in the list the pager was opened with, after any earlier deletions.
     */
    void delete(int position);
}
