package com.ts.zys.ui.index.search;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 提示弹窗关闭后，显示回默认页或结果页
 */
final class PopupDismissListener implements PopupWindow.OnDismissListener {
    private final SearchActivity activity;

    PopupDismissListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.cancelLayout.setVisibility(View.GONE);
        // showDefault picks which page comes back once the cancel layout hides, so exactly one of
        // the two is shown.
        if (activity.showDefault)
            activity.defaultLayout.setVisibility(View.VISIBLE);
        else
            activity.resultLayout.setVisibility(View.VISIBLE);
    }
}
