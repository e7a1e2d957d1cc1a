package com.ts.zys;

/**
 * 显示页面的浮动广告
 */
final class GlobalAdRunnable implements Runnable {
    private final BaseActivity activity;

    GlobalAdRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A posted runnable can run after the page has begun finishing, so it returns early then.
        if (activity.isFinishing()) {
            return;
        }
        activity.showGlobalAd();
        activity.globalAdImage.display(activity.adImage);
    }
}
