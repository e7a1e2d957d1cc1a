package com.ts.zys.ui.search.disease;

import android.widget.HorizontalScrollView;

/**
 * 医生一行排好后，把横向滚动条移到 initialOffset
 */
class DoctorScrollRunnable implements Runnable {

    private final DiseaseDetailActivity activity;
    private final HorizontalScrollView scrollView;

    DoctorScrollRunnable(DiseaseDetailActivity activity, HorizontalScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        // initialOffset is read when the runnable runs, not when it is built. The vertical
        // position is always 0.
        scrollView.smoothScrollTo(activity.initialOffset, 0);
    }
}
