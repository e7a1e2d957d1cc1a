package com.ixvivel.jkyimage.zoomable.photopager;

/**
 * 图片查看页点删除：返回 true 时从列表中删掉当前图片
 */
public interface PhotoDeleteListener {
    /**
     * Returning false keeps the image in the list.
     */
    boolean onDelete(int position);
}
