package com.ixvivel.videoplayer.base;

/**
 * 播放器公共设置
 */
public class BaseVideoPlayer {
    /**
     * 画面缩放方式（ResizeTextureView 读取）：0 按比例适应，1 宽度铺满高度按比例，2 裁剪铺满，3 原始尺寸
     */
    public static int videoScaleType = 0;
}
