package com.ts.zys.view;

/**
 * 在 durationMs 内把图片从 oldScale 按 incrementPerMs 缩放到目标比例
 */
class ZoomAnimRunnable implements Runnable {

    private final ImageViewTouchForCut view;
    private final float durationMs;
    private final long startTime;
    private final float oldScale;
    private final float incrementPerMs;
    private final float centerX;
    private final float centerY;

    ZoomAnimRunnable(ImageViewTouchForCut view, float durationMs, long startTime, float oldScale,
                     float incrementPerMs, float centerX, float centerY) {
        this.view = view;
        this.durationMs = durationMs;
        this.startTime = startTime;
        this.oldScale = oldScale;
        this.incrementPerMs = incrementPerMs;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void run() {
        // Scale grows linearly with time; e.g. oldScale 1 with 0.005/ms over 200 ms ends at 2.0.
        float elapsed = Math.min(durationMs, System.currentTimeMillis() - startTime);
        // zoomTo gets the absolute scale each frame, so late or skipped frames don't add up error.
        view.zoomTo(oldScale + incrementPerMs * elapsed, centerX, centerY);
        // The run where elapsed reaches durationMs doesn't repost.
        if (elapsed < durationMs) {
            view.mHandler.post(this);
        }
    }
}
