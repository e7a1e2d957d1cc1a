package com.ts.zys.ui.jf.exchange;

/** 网页里点击图片（js zys.onClickforImage）后在主线程打开图片选择 */
class ImageClickRunnable implements Runnable {
    private final MainWebViewActivity$JavaScriptInterfaceImage bridge;

    ImageClickRunnable(MainWebViewActivity$JavaScriptInterfaceImage bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        // JavaScript bridge calls do not run on the UI thread, so the chooser is opened from this
        // posted runnable.
        MainWebViewActivity.openImageChooser(bridge.activity);
    }
}
