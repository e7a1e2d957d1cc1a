package com.ts.zys.view;

/**
 * 在 durationMs 内按 rate（像素/毫秒）沿 x 方向平移图片，每帧只移动与上一帧的差
 */
class ScrollXRunnable implements Runnable {

    private final ImageViewTouchForCut view;
    private final float durationMs;
    private final long startTime;
    private final float rate;

    ScrollXRunnable(ImageViewTouchForCut view, float durationMs, long startTime, float rate) {
        this.view = view;
        this.durationMs = durationMs;
        this.startTime = startTime;
        this.rate = rate;
    }

    @Override
    public void run() {
        // Elapsed time is capped at durationMs, so the last frame lands exactly on rate ×
        // duration; e.g. 0.5 px/ms over 200 ms moves 100 px.
        float elapsed = Math.min(durationMs, System.currentTimeMillis() - startTime);
        float moved = rate * elapsed;
        // Pans only the change since the last frame, so view._dx must be 0 before the first run.
        view.panBy(moved - view._dx, 0);
        view._dx = moved;
        // The run where elapsed reaches durationMs doesn't repost, which ends the scroll.
        if (elapsed < durationMs) {
            view.mHandler.post(this);
        }
    }
}
