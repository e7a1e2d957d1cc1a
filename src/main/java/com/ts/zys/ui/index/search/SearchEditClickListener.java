package com.ts.zys.ui.index.search;

import android.view.View;
import com.ixvivel.libs.tools.ApkInstaller;

/**
 * 点输入框：弹出软键盘
 */
final class SearchEditClickListener implements View.OnClickListener {
    private final SearchActivity activity;

    SearchEditClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Shows the soft keyboard for searchEdit on every tap, whether or not it already has
        // focus.
        ApkInstaller.showKeyBoard(activity, activity.searchEdit);
    }
}
