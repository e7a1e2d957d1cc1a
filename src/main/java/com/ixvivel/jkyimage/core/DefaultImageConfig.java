package com.ixvivel.jkyimage.core;

import com.ixvivel.R;

/**
 * 全局默认的加载中/失败/重试图片，布局中未声明的占位图使用这里的值（0 = 无）。
 */
public class DefaultImageConfig {
    /**
     * One shared instance; its public fields are mutable, so a change affects every view that
     * reads them later.
     */
    private static final DefaultImageConfig INSTANCE = new DefaultImageConfig();

    public int loadingImage = R.drawable.jkyimage_loading;
    public int errorImage = R.drawable.jkyimage_error;
    /**
     * 0 means no default retry image.
     */
    public int retryImage = 0;

    public static DefaultImageConfig getInstance() {
        return INSTANCE;
    }
}
