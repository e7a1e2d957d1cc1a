package com.ixvivel.jkyimage.zoomable;

/**
 * ZoomableDraweeViewSupport 的控制器：大图可放大到 5 倍
 */
public class ZoomableControllerSupport extends ZoomableController {

    /**
     * Same behaviour as the base class with a 5x limit instead of 3x.
     */
    public static ZoomableControllerSupport newInstance() {
        ZoomableControllerSupport controller = new ZoomableControllerSupport();
        controller.setMaxScaleFactor(5f);
        return controller;
    }
}
