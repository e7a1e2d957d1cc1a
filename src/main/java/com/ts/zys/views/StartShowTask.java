package com.ts.zys.views;

/**
 * 引导层加入后延时显示第一页
 */
final class StartShowTask implements Runnable {

    private final HighLightGuideView view;

    StartShowTask(HighLightGuideView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The same show() that HideAnimatorListener calls for later pages.
        view.show();
    }
}
