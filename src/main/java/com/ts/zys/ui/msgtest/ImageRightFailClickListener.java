package com.ts.zys.ui.msgtest;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 点发送失败图标：重发，失败图标换成发送中
 */
class ImageRightFailClickListener implements View.OnClickListener {
    private final Activity activity;
    private final ImageView iv_fail;
    private final ProgressBar pb_loading;

    ImageRightFailClickListener(Activity activity, ImageView iv_fail, ProgressBar pb_loading) {
        this.activity = activity;
        this.iv_fail = iv_fail;
        this.pb_loading = pb_loading;
    }

    @Override
    public void onClick(View v) {
        // GONE rather than INVISIBLE, so the fail icon gives up its space and the progress bar
        // takes its place.
        iv_fail.setVisibility(View.GONE);
        pb_loading.setVisibility(View.VISIBLE);
    }
}
