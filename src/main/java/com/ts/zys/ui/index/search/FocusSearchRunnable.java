package com.ts.zys.ui.index.search;

/**
 * 布局完成后让输入框取得焦点
 */
final class FocusSearchRunnable implements Runnable {
    private final SearchActivity activity;

    FocusSearchRunnable(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Only focus is requested; the text is not touched.
        activity.searchEdit.requestFocus();
    }
}
