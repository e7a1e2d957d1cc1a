package com.ixvivel.jkyimage.zoomable.photopager;

/**
 * 删除了一张图片：原地址 originalUrl，isUrl 为网络图片
 */
public interface PhotoPagerListener {
    /**
     * title may be null; PhotoPager always passes null.
     */
    void onDelete(String title, String originalUrl, boolean isUrl);
}
